/*
 * Holds five server URLs under the keys qa, one, two, three and beta. Gson maps JSON keys of those
 * names onto the private fields through the annotations, and plain getters and setters read and
 * replace them.
 */
package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;

public class ApiServerURL {

    @SerializedName("qa")
    private String qa;

    @SerializedName("one")
    private String one;

    @SerializedName("two")
    private String two;

    @SerializedName("three")
    private String three;

    @SerializedName("beta")
    private String beta;

    /**
     * Leaves every field null until Gson or the setters fill them.
     */
    public ApiServerURL() {
    }

    public String getBeta() {
        return beta;
    }


    public String getOne() {
        return one;
    }

    public String getQa() {
        return qa;
    }

    public String getThree() {
        return three;
    }

    public String getTwo() {
        return two;
    }

    public void setBeta(String beta) {
        this.beta = beta;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public void setQa(String qa) {
        this.qa = qa;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    @Override
    public String toString() {
        // A field that is still null prints as the text null.
        return "ApiServerURL{" +
                "qa = '" + qa + '\'' +
                ",one = '" + one + '\'' +
                ",two = '" + two + '\'' +
                ",three = '" + three + '\'' +
                ",beta = '" + beta + '\'' +
                "}";
    }

    /**
     * Parameters come in the order one, two, three, beta, qa, unlike the field order, so
     * positional callers must follow this list.
     */
    public ApiServerURL(String one, String two, String three, String beta, String qa) {
        this.qa = qa;
        this.one = one;
        this.two = two;
        this.three = three;
        this.beta = beta;
    }
}
