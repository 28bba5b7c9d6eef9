/*
 * Runnable that copies the progress values a caller stores in its public fields into a
 * ProgressDialog's views. Each view is written only when its new text or value differs from what
 * it shows, and the source and target rows are made visible when first filled. Paths and names are
 * read from the dialog itself.
 */
package libs;

public final class ProgressUpdater implements Runnable {
	public boolean perSecond;
	public final ProgressDialog view;
	public float speed;
	public String sizeText;
	public long done, total;

	public ProgressUpdater(ProgressDialog progressDialog) {
		this.view = progressDialog;
	}

	@Override
	public final void run() {
		final ProgressDialog progressDialog = this.view;
		// 0 is View.VISIBLE; a hidden content view is initialized before any text is set.
		if (progressDialog.contentView.getVisibility() != 0) {
			progressDialog.initViews(true);
		}
		// The size text is set only when it changed; a null on either side always counts as
		// changed.
		if (!(progressDialog.shownSizeText != null && this.sizeText != null && progressDialog.shownSizeText.length() == this.sizeText.length() && progressDialog.shownSizeText.equals(this.sizeText))) {
			progressDialog.sizeTextView.setText(progressDialog.shownSizeText = this.sizeText);
		}
		final long done = this.done;
		final long total = this.total;
		final float speed = this.speed;
		final boolean perSecond = this.perSecond;
		// Percent rounds up and is 0 when total is not positive: done 1 of total 3 gives 33.3,
		// shown as 34.
		final int percent = (int) ((total > 0L) ? Math.ceil(done * 100.0f / total) : 0L);
		if (progressDialog.progressBar.getProgress() != percent) {
			progressDialog.progressBar.setProgress(percent);
		}
		final String progress = ProgressDialog.formatProgress(done, total, true, perSecond);
		// Appending an empty string turns the view's CharSequence into a String for the
		// comparison.
		if (!progress.equals(progressDialog.progressText.getText() + "")) {
            progressDialog.progressText.setText(progress);
        }
		if (speed > 0.0f) {
			String tex;
			// With perSecond the speed is formatted as a size, otherwise as a whole count rounded
			// up, so 2.3 shows as 3; both get a localized per-second suffix.
			if (perSecond) {
				tex = ScreenUtil.formatSizeShort((float) Math.ceil(speed)).concat(ResHelper.isPersian ? "/\u062f\u0645\u06a9" : "/s");
			} else {
                tex = ((long) Math.ceil(speed)) + ((ResHelper.isPersian ? "/\u062f\u0645\u06a9" : "/s"));
			}
			if (!tex.equals(progressDialog.speedText.getText() + "")) {
                progressDialog.speedText.setText(tex);
            }
			if (total >= done) {
				// Remaining seconds at the current speed
				final int seconds = (int) ((total - done) / speed) + 1;
				if (seconds > 0) {
					final String format_duration = ResHelper.formatDuration(seconds);
					if (!format_duration.equals(progressDialog.remainingText.getText() + "")) {
	                    progressDialog.remainingText.setText(format_duration);
	                }
				}
			} else if (!StringUtils2.isEmpty(progressDialog.remainingText.getText())) {
                progressDialog.remainingText.setText("");
            }
		} else {
			if (!StringUtils2.isEmpty(progressDialog.speedText.getText())) {
                progressDialog.speedText.setText("");
            }
			if (!StringUtils2.isEmpty(progressDialog.remainingText.getText())) {
                progressDialog.remainingText.setText("");
            }
		}
		// The path line shows the target when one is set, else the source.
		final String path = StringUtils2.isEmpty(progressDialog.targetPath) ? progressDialog.sourcePath : progressDialog.targetPath;
		final String pathName = StringUtils2.formatPath(path, false, false);
		if (pathName != null && !pathName.equals(progressDialog.pathText.getText() + "")) {
            progressDialog.pathText.setText(pathName);
        }
		if (!StringUtils2.isEmpty(progressDialog.sourcePath)) {
			final String sourceName = StringUtils2.getName(progressDialog.sourcePath);
			if (!sourceName.equals(progressDialog.sourceText.getText() + "")) {
				progressDialog.sourceText.setText(sourceName);
				if (progressDialog.sourceRow.getVisibility() != 0) {
                    progressDialog.sourceRow.setVisibility(0);
                }
			}
		}
		// The target row is filled only for operations that FileOperation.hasTarget accepts.
		if (FileOperation.hasTarget(progressDialog.operation) && !StringUtils2.isEmpty(progressDialog.targetPath)) {
			final String targetName = StringUtils2.getName(progressDialog.targetPath);
			if (!targetName.equals(progressDialog.targetText.getText() + "")) {
				progressDialog.targetText.setText(targetName);
				if (progressDialog.targetRow.getVisibility() != 0) {
                    progressDialog.targetRow.setVisibility(0);
                }
			}
		}
	}
}
