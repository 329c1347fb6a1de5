package mcn.idi.web.beans;

/**
 * Datos de un campo que las vistas muestran: nombre (etiqueta), descripción, tipo, máscara y
 * si admite términos (0 no, 1 o 2 sí).
 */
public class FieldInfo {

    private String name;
    private String description;
    private Integer type;
    private String mask;
    private byte hasTerms;

    public FieldInfo(String name, String description, Integer type, String mask, byte hasTerms) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.mask = mask;
        this.hasTerms = hasTerms;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getType() {
        return type;
    }

    public String getMask() {
        return mask;
    }

    public byte getHasTerms() {
        return hasTerms;
    }
}
