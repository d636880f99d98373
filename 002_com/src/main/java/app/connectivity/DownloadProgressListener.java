/*
 * Turns runDownloadTest's events into DownloadProgress values. onStart stores the start time in
 * the view model, onProgress subtracts it from the current time and publishes a sample, and
 * onError publishes a message-only sample. onStart must run first; otherwise elapsed time is
 * measured from the stored value, which is 0 after a reset.
 */
package app.connectivity;

/** Reports the self-test download's progress and errors into the view model's downloadProgress. */
class DownloadProgressListener {
    final ConnectivityViewModel viewModel;

    DownloadProgressListener(ConnectivityViewModel connectivityViewModel) {
        this.viewModel = connectivityViewModel;
    }

    public void onProgress(float f, long l, long l2) {
        long l3 = ConnectivityViewModel.getLastProgressMillis(this.viewModel);
        // Example: with a start at 1000 ms, a call at 3500 ms yields an elapsed time of 2500
        // alongside the given percentage and byte count.
        DownloadProgress downloadProgress = new DownloadProgress(System.currentTimeMillis() - l3, f, l2);
        this.viewModel.downloadProgress.set(downloadProgress);
    }

    public void onStart() {
        ConnectivityViewModel.setLastProgressMillis(this.viewModel, System.currentTimeMillis());
    }

    public void onError(String string) {
        DownloadProgress downloadProgress = new DownloadProgress(string);
        this.viewModel.downloadProgress.set(downloadProgress);
    }
}
