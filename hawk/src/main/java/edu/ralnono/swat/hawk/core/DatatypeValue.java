package edu.ralnono.swat.hawk.core;

/**
 * A literal value with its datatype URI (null for a plain literal). Its id is the lexical form.
 */
public class DatatypeValue extends ObjectId {
    private static final long serialVersionUID = 1L;

    private String value;
    private String type;

    public DatatypeValue(String value, String type) {
        super(value);
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
