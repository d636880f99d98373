/*
 * Converts a V2 playlist into a BackgroundMusicAsset, copying its id and name. Each track becomes
 * an item whose path is the track's AWSS3ID and whose length is its duration. A null asset list
 * gives an empty songs list.
 */
package app.bgmusic;

import com.melrizo.player.vo.BackgroundMusicAsset;
import com.melrizo.player.vo.OptiSoundV2Playlist;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundMusicMapper {
    
    public static BackgroundMusicAsset toBackgroundMusicAsset(OptiSoundV2Playlist playlist, boolean allowExplicit) {
        BackgroundMusicAsset asset = new BackgroundMusicAsset();
        asset.assetId = playlist._id;
        asset.playlistName = playlist.name;
        asset.songs = new ArrayList<>();

        if (playlist.assets != null) {
            // Only tracks whose meta marks explicit as TRUE are dropped; a null meta or a null
            // flag keeps the track.
            for (OptiSoundV2Playlist.PlaylistAsset track : playlist.assets) {
                // Filter explicit tracks when not allowed
                if (!allowExplicit && track.meta != null &&
                        Boolean.TRUE.equals(track.meta.explicit)) {
                    continue;
                }

                BackgroundMusicAsset.Item item = new BackgroundMusicAsset.Item();
                item.path = track.AWSS3ID;
                item.trackAssetId = track._id;
                item.meta = track.meta;
                item.metadata = new BackgroundMusicAsset.ItemMeta();
                item.metadata.length = track.duration;

                asset.songs.add(item);
            }
        }

        return asset;
    }
}
