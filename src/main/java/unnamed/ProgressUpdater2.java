package unnamed;

final class ProgressUpdater2 implements Runnable {
	final FilmImportTask task;
	final Integer[] values;
	ProgressUpdater2(FilmImportTask importTask, Integer[] progressValues) {
		task = importTask;
		values = progressValues;
	}

	/**
	 * Only the first value is shown, as a percentage.
	 */
	public final void run() {
		task.progressDialog.updatePercent(values[0]);
	}
}
