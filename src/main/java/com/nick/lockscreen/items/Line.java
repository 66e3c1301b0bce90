package com.nick.lockscreen.items;

/**
 * An item of SetPassword's pattern lists; nothing reads its members yet.
 */
public class Line {
}
