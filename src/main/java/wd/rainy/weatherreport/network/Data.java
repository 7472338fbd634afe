package wd.rainy.weatherreport.network;

/**
 * One POST parameter: a key and its value.
 */
public class Data {
    private String key;
    /**
     * Object, so the value may be of any type, or null.
     */
    private Object value;

    public Data(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
