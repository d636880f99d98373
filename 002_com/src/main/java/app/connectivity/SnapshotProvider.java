/*
 * Supplies a DeviceSnapshot on demand for callers that fill DeviceInfo2.
 */
package app.connectivity;

public interface SnapshotProvider {
    DeviceSnapshot snapshot();
}
