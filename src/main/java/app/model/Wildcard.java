/*
 * Mutable holder for one wildcard row, with the same shape as Setting; every field is null until
 * set.
 */
package app.model;

public class Wildcard {
    private Integer id;
    private String key;
    /**
     * A count: the fresh wildcard rows start at 10 for each kind, and the tests see it fall as
     * wildcards are spent.
     */
    private Integer value;
    private Integer position;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
