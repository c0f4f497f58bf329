/*
 * Defines analytics events as fixed category and action pairs. A caller attaches a label, and
 * optionally a value, with data, then send posts the constant itself as a GA_EVENT event, whose
 * receiver reads it through the getters.
 */
package com.drarenix.android.verse.core.event;

import net.belmera.android.aevent.event.Event;

public enum GAEvent {
    PUSH_HANDLED("statistics", "push_handled"),
    VERSE_SHARED("ui_action", "share"),
    ALARM_SETTING_DONE("ui_action", "alarm_setting_done"),
    MOVE_PAGE("ui_action", "move_page"),
    TODAY_READ("statistics", "today_read"),
    SAVE_TO_GALLERY("ui_action", "save_to_gallery")
    ;

    private final String category;
    private final String action;
    private String label;
    private long value;

    GAEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    /**
     * The label and value are stored on the shared enum constant, so they stay until the next data
     * call. This overload leaves any earlier value in place.
     */
    public GAEvent data(String label) {
        this.label = label;
        return this;
    }

    public GAEvent data(String label, long value) {
        this.label = label;
        this.value = value;
        return this;
    }

    public void send() {
        new Event(E.GA_EVENT).data(this).post();
    }


    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

}
