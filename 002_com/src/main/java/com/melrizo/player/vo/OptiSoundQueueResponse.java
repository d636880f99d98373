package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

/** GET /bgmZoneQueue/{uuid}: the queued music assets. */
public class OptiSoundQueueResponse implements Serializable {
    public List<FeatureRest.AssetQueueItemRest> assetQueue;
}
