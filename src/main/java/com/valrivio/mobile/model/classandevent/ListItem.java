package com.valrivio.mobile.model.classandevent;

/**
 * One entry of an event's attribute list. No screen reads its fields, so none are bound.
 */
public class ListItem {
}
