package com.example.denghailong.musicpad.utils;

/**
 * Whether the pad with this view id is the selected one of its group.
 */
public class ClickStatus {
    private boolean state;
    private int id;

    public ClickStatus(boolean state, int id) {
        this.state = state;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
