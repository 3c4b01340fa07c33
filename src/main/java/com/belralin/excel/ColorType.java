/*
 * Names which colour of a cell is meant: its text, line or box colour.
 */
package com.belralin.excel;

/** cell颜色类型 */
enum ColorType {
    en_TextColor, en_LineColor, en_BoxColor;
}
