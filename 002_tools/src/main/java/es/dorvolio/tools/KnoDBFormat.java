/*
 * Holds the in-memory description of one database format: its name, mode, declared field and tag
 * counts, the field and tag lists, and two nested settings objects for list layout and visual
 * design. Everything is a plain mutable holder. The outer constructor creates an empty ListConfig
 * and a DesignConfig with defaults, and callers fill the rest through setters and add methods. The
 * nested classes are inner (non-static), so a FieldOrder, ListConfig or DesignConfig must be
 * created from an existing KnoDBFormat instance, for example format.new FieldOrder(). The toString
 * methods build a newline-separated dump by chaining into the nested objects.
 */
package es.dorvolio.tools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KnoDBFormat {
	private String name;
	private int    mode;
	/**
	 * Declared count kept apart from the fields list. addField never updates it, so it must be set
	 * explicitly and can differ from getFields().size().
	 */
	private int    numFields;
	/**
	 * Likewise independent of the tags list and of addTag.
	 */
	private int    numTags;
	private List<KnoDBField> fields;
	private List<KnoDBTag> tags;
	private ListConfig     listConfig   ;
	private DesignConfig   designConfig ; 

	/**
	 * Sort key entry for the list view; all three values start at 0 and are plain ints with no
	 * range checks.
	 */
	public class FieldOrder {
		private int hashCode;
		private int numChars;
		private int direction;
		
		public FieldOrder() {
			hashCode  = 0;
			numChars  = 0;
			direction = 0;			
		}
		
		public int getHashCode() { return hashCode; }
		public void setHashCode(int hashCode) { this.hashCode = hashCode; }

		public int getNumChars() { return numChars; }
		public void setNumChars(int numChars) { this.numChars = numChars; }

		public int getDirection() { return direction; }
		public void setDirection(int direction) { this.direction = direction; }
		
        public String toString() {
            String trace = "";
        	
            trace += "hashCode: " + hashCode + "\n";
            trace += "numChars: " + numChars + "\n";
            trace += "direction: " + direction + "\n";
            return trace;
        }	
	}
	
	/**
	 * Layout settings for the document list. addFieldOrder and addColWidth leave numOrdFields and
	 * numColWidth unchanged, so those counts are set separately from the lists they describe.
	 */
	public class ListConfig {
		private int    numDoc;
		private int    docSize;
		private int    cDate;
		private int    mDate;
		private int    numOrdFields;
		private int    numColWidth;
		private List<FieldOrder> fieldOrderList;
		private List<Integer>    colWidthList ;
		private int    status;
		private int    workflow;
		
		public ListConfig() {
			numDoc        = 0;
			docSize       = 0; 
			cDate         = 0; 
			mDate         = 0; 
			numOrdFields  = 0;
			fieldOrderList  = new ArrayList<FieldOrder>();
			numColWidth   = 0;
			colWidthList  = new ArrayList<Integer>();
			status        = 0; 
			workflow      = 0;			
		}
		
		public int getNumDoc() { return numDoc; }
		public void setNumDoc(int numDoc) { this.numDoc = numDoc; }

		public int getDocSize() { return docSize; }
		public void setDocSize(int docSize) { this.docSize = docSize; }

		public int getCDate() { return cDate; }
		public void setCDate(int cDate) { this.cDate = cDate; }

		public int getMDate() { return mDate; }
		public void setMDate(int mDate) { this.mDate = mDate; }

		public int getNumOrdFields() { return numOrdFields; }
		public void setNumOrdFields(int numOrdFields) { this.numOrdFields = numOrdFields; }

		public int getNumColWidth() { return numColWidth; }
		public void setNumColWidth(int numColWidth) { this.numColWidth = numColWidth; }

		/**
		 * Returns the live list, not a copy, so changes made through it show up in this ListConfig
		 * and in its toString.
		 */
		public List<FieldOrder> getOrdFieldsList() { return fieldOrderList; }
		public void addFieldOrder(KnoDBFormat.FieldOrder fieldOrder) { fieldOrderList.add(fieldOrder); }

		public List<Integer> getColWidthList() { return colWidthList; }
		public void addColWidth(Integer colWidth) { colWidthList.add(colWidth); }
		
		public int getStatus() { return status; }
		public void setStatus(int status) { this.status = status; }

		public int getWorkflow() { return workflow; }
		public void setWorkflow(int workflow) { this.workflow = workflow; }
        
        /**
         * Dumps the scalars in declaration order, placing each FieldOrder's multi-line text and
         * each column width on its own line right after the matching count.
         */
        public String toString() {
            String trace = "";
        	
            trace += "numDoc: " + numDoc + "\n";
            trace += "docSize: " + docSize + "\n";
            trace += "cDate: " + cDate + "\n";
            trace += "mDate: " + mDate + "\n";
            trace += "numOrdFields: " + numOrdFields + "\n";
            for(Iterator iter = fieldOrderList.iterator(); iter.hasNext(); ) {
                FieldOrder field = (FieldOrder)iter.next();
                trace += field.toString();
            }
            trace += "numColWidth: " + numColWidth + "\n";
            for(Iterator iter = colWidthList.iterator(); iter.hasNext(); ) {
                Integer width = (Integer)iter.next();
                trace += width.toString() + "\n";
            }
            trace += "status: " + status + "\n";
            trace += "workflow: " + workflow + "\n";
            return trace;
        }

	}

	/**
	 * Visual style settings. The constructor's defaults are Arial size 11, black text on a white
	 * background, align 1, and no picture adjustment.
	 */
	public class DesignConfig {
		private int mode;
		private String fontName;
		private int size;
		private int attrib;
		private Color backColor;
		private Color foreColor;
		private int align;
		private Color backColorBack ;
		private int adjustPict;
		private int pictWidth;
		private int pictHeight;
		
		public DesignConfig() {
			mode         = 0;
			fontName     = "Arial";
			size         = 11;
			attrib       = 0;
			backColor    = new Color(255, 255, 255);
			foreColor    = new Color(0,0,0);
			align        = 1;
			backColorBack = new Color(255, 255, 255);
			adjustPict   = 0;
			pictWidth    = 0;
			pictHeight   = 0;
		}

		public int getMode() { return mode; }
		public void setMode(int mode) { this.mode = mode; }

		public String getFontName() { return fontName; }
		public void setFontName(String fontName) { this.fontName = fontName; }

		public int getSize() { return size; }
		public void setSize(int size) { this.size = size; }

		public int getAttrib() { return attrib; }
		public void setAttrib(int attrib) { this.attrib = attrib; }

		public Color getBackColor() { return backColor; }
		/**
		 * Hex text conversion is delegated to KnoUtil in both directions, so the hex getters and
		 * setters read and replace the same Color field as the Color accessors.
		 */
		public String getBackColorHex() { return KnoUtil.color2Hex(backColor); }
		public void setBackColor(Color backColor) { this.backColor = backColor; }
		public void setBackColorHex(String backColor) { this.backColor = KnoUtil.hex2Color(backColor); }

		public Color getForeColor() { return foreColor; }
		public String getForeColorHex() { return KnoUtil.color2Hex(foreColor); }
		public void setForeColor(Color foreColor) { this.foreColor = foreColor; }
		public void setForeColorHex(String foreColor) { this.foreColor = KnoUtil.hex2Color(foreColor); }

		public int getAlign() { return align; }
		public void setAlign(int align) { this.align = align; }

		public Color getBackColorBack() { return backColorBack; }
		public String getBackColorBackHex() { return KnoUtil.color2Hex(backColorBack); }
		public void setBackColorBack(Color backColorBack) { this.backColorBack = backColorBack; }
		public void setBackColorBackHex(String backColorBack) { this.backColorBack = KnoUtil.hex2Color(backColorBack); }

		public int getAdjustPict() { return adjustPict; }
		public void setAdjustPict(int adjustPict) { this.adjustPict = adjustPict; }

		public int getPictWidth() { return pictWidth; }
		public void setPictWidth(int pictWidth) { this.pictWidth = pictWidth; }

		public int getPictHeight() { return pictHeight; }
		public void setPictHeight(int pictHeight) { this.pictHeight = pictHeight; }
		
		
		/**
		 * attrib is a bit set: bit 1 is bold, bit 2 italic and bit 4 underline. For attrib 5
		 * (1+4), bold and underline are true and italic is false.
		 */
		public boolean getIsAlignBold() {
			if ( (attrib & 1) > 0 ) return true;
			return false;
		}

		public boolean getIsAlignItalic() {
			if ( (attrib & 2) > 0 ) return true;
			return false;
		}

		public boolean getIsAlignUnderline() {
			if ( (attrib & 4) > 0 ) return true;
			return false;
		}
		
		/**
		 * True only for adjustPict 1 with both dimensions exactly -1. adjustPict 1 with positive
		 * width and height is the size case instead, and mixed values such as 0, or a single -1,
		 * match neither.
		 */
		public boolean getIsAdjustPictOriginal() {
			if (adjustPict == 1 && 
				pictWidth  == -1 &&
				pictHeight == -1) return true;
			return false;
		}
		
		/**
		 * Depends only on adjustPict; the stored width and height are ignored.
		 */
		public boolean getIsAdjustPictIcon() {
			if (adjustPict == 2) return true;
			return false;			
		}

		public boolean getIsAdjustPictSize() {
			if (adjustPict == 1 && 
			    pictWidth > 0 && pictHeight > 0) return true;
			return false;			
		}


        public String toString() {
            String trace = "";
        	
            trace += "mode: " + mode + "\n";
            trace += "fontName: " + fontName + "\n";
            trace += "size: " + size + "\n";
            trace += "attrib: " + attrib + "\n";
            trace += "backColor: " + backColor + "\n";
            trace += "foreColor: " + foreColor + "\n";
            trace += "align: " + align + "\n";
            trace += "backColorBack: " + backColorBack + "\n";
            trace += "adjustPict: " + adjustPict + "\n";
            trace += "pictWidth: " + pictWidth + "\n";
            trace += "pictHeight: " + pictHeight + "\n";
            return trace;
        }
		
	}
	
	
	
	/**
	 * The empty name marks a format that isNew reports as new.
	 */
	public KnoDBFormat() {
		this("");
	}

	/**
	 * Starts with zero counts, empty lists, an empty ListConfig and a DesignConfig holding its
	 * defaults; the name is stored as given.
	 */
	public KnoDBFormat(String name) {
		this.name = name;		
		mode      = 0;
		numFields = 0;
		numTags   = 0;
		fields    = new ArrayList<KnoDBField>();
		tags      = new ArrayList<KnoDBTag>();
		listConfig = new ListConfig();
		designConfig = new DesignConfig();
	}
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }

	public int getNumFields() { return numFields; }
	public void setNumFields(int numFields) { this.numFields = numFields; }

	public int getNumTags() { return numTags; }
	public void setNumTags(int numTags) { this.numTags = numTags; }

	/**
	 * Live list. addField appends without checking for duplicates or touching numFields.
	 */
	public List<KnoDBField> getFields() { return fields; }
	public void addField(KnoDBField field) { fields.add(field); }

	public List<KnoDBTag> getTags() { return tags; }
	public void addTag(KnoDBTag tag) { tags.add(tag); }

	public ListConfig getListConfig() { return listConfig; }
	public void setListConfig(ListConfig listConfig) { this.listConfig = listConfig; }

	public DesignConfig getDesignConfig() { return designConfig; }
	public void setDesignConfig(DesignConfig designConfig) { this.designConfig = designConfig; }
	
	/**
	 * True only when the name is the empty string, as the no-arg constructor sets it.
	 */
	public boolean isNew() { return (name.equals("")); }
	
    /**
     * Field and tag text comes from their own toString methods, and the list configuration is
     * appended last.
     */
    public String toString() {
        String trace = "";
    	
        trace += "name: " + name + "\n";
        trace += "mode: " + mode + "\n";
        trace += "numFields: " + numFields + "\n";
        trace += "numTags: " + numTags + "\n";
        for(Iterator iter = fields.iterator(); iter.hasNext(); ) {
            KnoDBField field = (KnoDBField)iter.next();
            trace += field.toString();
        }
        for(Iterator iter = tags.iterator(); iter.hasNext(); ) {
            KnoDBTag tag = (KnoDBTag)iter.next();
            trace += tag.toString();
        }
        trace += listConfig.toString();
        return trace;
    }

	
}
