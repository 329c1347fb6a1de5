package standin;

import java.io.IOException;

/**
 * Stand-in for the document server: the orders of KnoDataBase that viewing and editing documents
 * ask on the way: a field's info by its number and the value that a new document's field starts
 * with.
 */
public class DocFieldOrders implements Orders {

    @Override
    public boolean answer(int order, Session s) throws IOException {
        switch (order) {
            case 0x181: { // a field's name, tag, description and whether it has admitted terms, by number
                Data.Base base = DataBaseOrders.base(s);
                int number = s.in.readByte();
                Data.Field field = base == null ? null : base.field(number);
                if (field == null) {
                    s.writeChar(base == null ? ERR_UNAVAILABLE_DATABASE : ERR_QRY_CMP_NOEXIST);
                    return true;
                }
                s.writeChar(0);
                s.writeString(field.name);
                s.writeString(field.tag);
                s.writeString(field.description);
                s.writeByte(base.terms.containsKey(field.tag) ? 1 : 0);
                return true;
            }
            case 0x182: { // the value a new document's field starts with, as XML text, by name
                Data.Base base = DataBaseOrders.base(s);
                String name = s.readString();
                Data.Field field = base == null ? null : base.field(name);
                if (field == null) {
                    s.writeChar(base == null ? ERR_UNAVAILABLE_DATABASE : ERR_QRY_CMP_NOEXIST);
                    return true;
                }
                s.writeChar(0);
                s.writeString(field.type == 5 ? Session.escape(DocumentOrders.nextValue(field)) : "");
                return true;
            }
            default:
                return false;
        }
    }
}
