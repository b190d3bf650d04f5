package com.qualarex.kazposttracker.entity;

/**
 * A stored row: the id is null until the row is inserted.
 */
public class AbstractDbModel {
    /**
     * A Long, not a long, so that unset is null and not zero.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
