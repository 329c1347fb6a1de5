/*
 * Holds the formatting for one tag: font, size, colours, shading, alignment, indent, margins,
 * spacing and an attrib bit set. Colours can be set or read either as Color objects or as hex
 * strings, with KnoUtil doing the conversion both ways. The six low bits of attrib (0x0001 to
 * 0x0020) mark bold, italic, underline, strike, superscript and subscript as on. Each getNot check
 * returns true only when that bit and a second bit eight places higher (0x0100 to 0x2000) are both
 * clear, so a style can report neither on nor not-on for a feature. The constructor sets Arial at
 * size 11, black on white and align 1.
 */
package es.dorvolio.tools;

import java.awt.Color;

public class KnoDBStyle {

    private String fontName;
    private short size;
    /**
     * Bit set read by the getIs and getNot methods; bits 0x0001 to 0x0020 switch features on, and
     * bits 0x0100 to 0x2000 also rule out the matching getNot result.
     */
    private int attrib;
    private Color backColor;
    private Color foreColor;
    private int shading;
    private byte align;
        private int indented;
        private int leftMrg;
        private int rightMrg;
    private int spaceBefore;
    private int spaceBetween;
    private int spaceAfter;

    public KnoDBStyle() {

        fontName = "Arial";
        size = 11;
        attrib = 0;
        // A fresh Color for each style, so styles never share their colour objects through the
        // defaults.
        backColor = new Color(255,255,255);
        foreColor = new Color(0,0,0);
        shading = 0;
        align = 0x0001;
        indented = 0;
        leftMrg = 0;
        rightMrg = 0;
        spaceBefore = 0;
        spaceBetween = 0;
        spaceAfter = 0;

    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public short getSize() {
        return size;
    }

    public void setSize(short size) {
        this.size = size;
    }

    public int getAttrib() {
        return attrib;
    }

    public void setAttrib(int attrib) {
        this.attrib = attrib;
    }

    public Color getBackColor() {
        return backColor;
    }

    /**
     * The string format is whatever KnoUtil.color2Hex produces, and setBackColorHex reads it back
     * through KnoUtil.hex2Color.
     */
    public String getBackColorHex() {
        return KnoUtil.color2Hex(backColor);
    }

    public void setBackColor(Color backColor) {
        this.backColor = backColor;
    }

    public void setBackColorHex(String color) {
        backColor = KnoUtil.hex2Color(color);
    }

    public Color getForeColor() {
        return foreColor;
    }

    public String getForeColorHex() {
        return KnoUtil.color2Hex(foreColor);
    }

    public void setForeColor(Color foreColor) {
        this.foreColor = foreColor;
    }

    public void setForeColorHex(String color) {
        foreColor = KnoUtil.hex2Color(color);
    }

    public int getShading() {
        return shading;
    }

    public void setShading(int shading) {
        this.shading = shading;
    }

    public byte getAlign() {
        return align;
    }

    public void setAlign(byte align) {
        this.align = align;
    }

    public int getIndented() {
        return indented;
    }

    public void setIndented(int indented) {
        this.indented = indented;
    }

    public int getLeftMrg() {
        return leftMrg;
    }

    public void setLeftMrg(int leftMrg) {
        this.leftMrg = leftMrg;
    }

    public int getRightMrg() {
        return rightMrg;
    }

    public void setRightMrg(int rightMrg) {
        this.rightMrg = rightMrg;
    }

    public int getSpaceBefore() {
        return spaceBefore;
    }

    public void setSpaceBefore(int spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    public int getSpaceBetween() {
        return spaceBetween;
    }

    public void setSpaceBetween(int spaceBetween) {
        this.spaceBetween = spaceBetween;
    }

    public int getSpaceAfter() {
        return spaceAfter;
    }

    public void setSpaceAfter(int spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    public boolean getIsBold(){
        // Example: attrib 0x0005 makes getIsBold and getIsUnderline true and getIsItalic false.
        if ( ( attrib & 0x0001 ) > 0 ) return true;
        return false;
    }

    public boolean getIsItalic(){
        if ( ( attrib & 0x0002 ) > 0 ) return true;
        return false;
    }

    public boolean getIsUnderline(){
        if ( ( attrib & 0x0004 ) > 0 ) return true;
        return false;
    }

    public boolean getIsStrike(){
        if ( ( attrib & 0x0008 ) > 0 ) return true;
        return false;
    }

    public boolean getIsSuperscript(){
        if ( ( attrib & 0x0010 ) > 0 ) return true;
        return false;
    }

    public boolean getIsSubscript(){
        if ( ( attrib & 0x0020 ) > 0 ) return true;
        return false;
    }

    public boolean getNotBold(){
        // Example: attrib 0x0100 makes getIsBold false and getNotBold false as well, so the second
        // bit marks bold as neither on nor off.
        if ( ( ( attrib & 0x0001 ) == 0 ) &&
             ( ( attrib & 0x0100 ) == 0 ) ) return true;
        return false;
    }

    public boolean getNotItalic(){
        if ( ( ( attrib & 0x0002 ) == 0 ) &&
             ( ( attrib & 0x0200 ) == 0 ) ) return true;
        return false;
    }

    public boolean getNotUnderline(){
        if ( ( ( attrib & 0x0004 ) == 0 ) &&
             ( ( attrib & 0x0400 ) == 0 ) ) return true;
        return false;
    }

    public boolean getNotStrike(){
        if ( ( ( attrib & 0x0008 ) == 0 ) &&
             ( ( attrib & 0x0800 ) == 0 ) ) return true;
        return false;
    }

    public boolean getNotSuperscript(){
        // Superscript pairs 0x0010 with 0x1000; subscript below pairs 0x0020 with 0x2000, keeping
        // the same eight-bit gap.
        if ( ( ( attrib & 0x0010 ) == 0 ) &&
             ( ( attrib & 0x1000 ) == 0 ) ) return true;
        return false;
    }

    public boolean getNotSubscript(){
        if ( ( ( attrib & 0x0020 ) == 0 ) &&
             ( ( attrib & 0x2000 ) == 0 ) ) return true;
        return false;
    }

    public String toString() {

        String trace = "";

        trace += "fontName: " + fontName + "\n";
        trace += "size: " + size + "\n";
        trace += "attrib: " + attrib + "\n";
        // Colours print through Color.toString, not in the hex form of getBackColorHex.
        trace += "backColor: " + backColor + "\n";
        trace += "foreColor: " + foreColor + "\n";
        trace += "shading: " + shading + "\n";
        trace += "align: " + align + "\n";
        trace += "indented: " + indented + "\n";
        trace += "leftMrg: " + leftMrg + "\n";
        trace += "rightMrg: " + rightMrg + "\n";
        trace += "spaceBefore: " + spaceBefore + "\n";
        trace += "spaceBetween: " + spaceBetween + "\n";
        trace += "spaceAfter: " + spaceAfter + "\n";

        return trace;
    }    

}
