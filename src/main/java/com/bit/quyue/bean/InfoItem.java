package com.bit.quyue.bean;

/**
 * One line of a profile's info lists in PersonSpace; nothing fills or reads those lists yet.
 */
public class InfoItem {
}
