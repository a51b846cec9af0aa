/*
 * When run, passes the first element of the shared progress array to the exporter's progress
 * dialog; the array is read at that moment, not at construction.
 */
package unnamed;

final class ExportProgressUpdater implements Runnable {
    final ListExporter exporter;
    final Integer[] progress;

    ExportProgressUpdater(ListExporter listExporter, Integer[] progress) {
        this.exporter = listExporter;
        this.progress = progress;
    }

    @Override
    public final void run() {
        this.exporter.progressDialog.updatePercent(this.progress[0]);
    }
}
