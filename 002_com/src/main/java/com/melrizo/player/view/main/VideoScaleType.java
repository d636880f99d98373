/*
 * Four named ways of scaling video, with no attached data.
 */
package com.melrizo.player.view.main;

public enum VideoScaleType{
    FIT,
    FILL,
    ZOOM,
    INSIDE
}
