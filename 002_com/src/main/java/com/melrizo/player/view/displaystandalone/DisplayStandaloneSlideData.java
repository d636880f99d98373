/*
 * Holds the outcome of a slide load: either a list of slides or one of three marker exceptions
 * that says why loading failed. The standalone display view model reads it to choose what to show.
 */
package com.melrizo.player.view.displaystandalone;

import java.util.List;

public class DisplayStandaloneSlideData {
    public static class NoSDCard extends Exception {
    }

    public static class MultipleSDCard extends Exception {
    }

    public static class FileNotFound extends Exception {
    }

    public final List dataList;
    public final Exception error;

    /**
     * Private, so instances come only from ofError or ofData, and each of those leaves one of the
     * two fields null.
     */
    private DisplayStandaloneSlideData(List dataList, Exception error) {
        this.dataList = dataList;
        this.error = error;
    }

    public static DisplayStandaloneSlideData ofError(Exception e) {
        return new DisplayStandaloneSlideData(null, e);
    }

    public static DisplayStandaloneSlideData ofData(List dataList) {
        return new DisplayStandaloneSlideData(dataList, null);
    }

    @Override
    public String toString() {
        return "DisplayLocalSlideData{dataList=" + dataList + ", error=" + error + '}';
    }
}
