/*
 * Runs on the UI thread and passes the first progress value to the task's loading dialog.
 */
package unnamed;

final class ImportProgressUpdater implements Runnable {
	final FilmImportTask task;
	final Integer[] values;
	ImportProgressUpdater(FilmImportTask importTask, Integer[] progressValues) {
		task = importTask;
		values = progressValues;
	}

	public final void run() {
		task.progressDialog.updatePercent(values[0]);
	}
}
