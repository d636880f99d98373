package com.melrizo.player.vo;

import java.io.Serializable;

/** Common base of the content records the server sends (assets, schedule items, kiosk assets). */
public class MeteorSource implements Serializable {
}
