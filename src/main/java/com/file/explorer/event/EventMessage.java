/*
 * Event that pairs an int tag with an untyped payload; receivers check what and then cast obj.
 */
package com.file.explorer.event;

/**
 * 需要数据或是需要区分类型的对象使用
 */
public final class EventMessage {
    /**
     * The two tags defined here, 1 and 2; what itself accepts any int.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public final int what;
    public final Object obj;

    public EventMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
