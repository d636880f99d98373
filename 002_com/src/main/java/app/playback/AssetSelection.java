package app.playback;

/**
 * Result of resolveSelection: the asset that should be active.
 *
 * <pre>
 *   AssetSelection evaluation = resolveSelection(device);
 *   if (evaluation != null) activate(evaluation);
 * </pre>
 */
public abstract class AssetSelection {

    /**
     * Must not be null: updateAssetId calls equals on it when the selection changes.
     */
    public final String assetId;

    public AssetSelection(String assetId) {
        this.assetId = assetId;
    }
}
