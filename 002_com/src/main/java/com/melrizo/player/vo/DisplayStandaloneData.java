/*
 * Declares no members beyond those it inherits from PlayerData.
 */
package com.melrizo.player.vo;

public class DisplayStandaloneData extends PlayerData{

}
