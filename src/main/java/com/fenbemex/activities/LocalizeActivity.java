/*
 * Edits the values of an Android XML resource file (plain strings, plurals or string arrays) as
 * rows, beside a reference column of values. formIntent starts a load thread, and selectResource
 * fills baseValues from the chosen file. It fills localizedValues from the app's own compiled
 * resources, from a matching file under "values/", or leaves it empty for a single list.
 * refreshList rebuilds the rows on its own thread, editValue changes one value, and saveChanges
 * writes every non-empty value back. The static currentResource, hideFirstColumn and column widths
 * are shared with the cell builder, and both maps are locked on themselves while cleared or saved.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.CursorWindow;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.icu.text.PluralRules;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiSpinner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import libs.ArchiveWalker;
import libs.RefreshLayout;
import libs.BufferedInput;
import libs.InterruptibleThread;
import libs.PageActivity;
import libs.MessageDialog;
import libs.Charsets;
import libs.BackListener;
import libs.ClickHandler3;
import libs.TaggedFunction;
import libs.SelectionCallback;
import libs.LocalizeIntentTask;
import libs.LocalizeClickListener;
import libs.LocalizeSaveListener;
import libs.ShareUtils;
import libs.ByteUtils2;
import libs.ResHelper;
import libs.ArrayIds;
import libs.Toaster;
import libs.AccessibilityHelper;
import libs.FeatureFlags;
import libs.FilterBar;
import libs.ErrorLog;
import libs.FastScrollListView;
import libs.ScreenUtil;
import libs.DrawableIds;
import libs.ListItemDecoration;
import libs.FileOperation;
import libs.LocaleUtils;
import libs.LocaleResource;
import libs.ResourceIds2;
import libs.PluralIds;
import libs.UiResourceIds;
import libs.Refresher;
import libs.SkinManager;
import libs.HubUtils;
import libs.AppContext;
import libs.ViewUtils;
import libs.SdStorage;
import libs.LineReader;
import libs.MultiTextWatcher;
import libs.StringUtils2;
import libs.StringResourceIds;
import libs.OptionDialog;
import libs.FileInfo;
import libs.StringHelper;
import libs.AppLog;
import libs.LocalizeRunnable;
import libs.LinearManager;

/**
 * Helper objects built with this activity (ClickHandler3, BackListener, LocalizeRunnable,
 * LocalizeIntentTask and the dialog listeners) take it as their first argument, and the fields
 * below are how rows, dialogs and threads share state with it.
 */
public class LocalizeActivity extends PageActivity {

	/**
	 * Width of the first column for plurals that have a second column; with a text size of 40 px
	 * this is 240 px.
	 */
	public static final int NARROW_COLUMN_WIDTH = ScreenUtil.textSize * 6;
	/**
	 * Set when the class loads and set again in onConfigurationChanged, so a rotation changes it
	 * for every later cell.
	 */
	public static int halfScreenWidth = ScreenUtil.getScreenSize().x / 2;
	/**
	 * The rest of the screen split between two columns once the narrow column is taken; on a 1080
	 * px screen with a 240 px narrow column each gets (1080 - 240) / 2 = 420 px.
	 */
	public static int centeredColumnWidth = (ScreenUtil.getScreenSize().x - NARROW_COLUMN_WIDTH) / 2;
	/**
	 * Set by selectResource; its type (1 string, 2 plurals, 3 string-array, as detectResource
	 * assigns) drives key formatting, cell widths and the XML written on save.
	 */
	public static LocaleResource currentResource;
	/**
	 * When true, createTextCell gives cell 0 a zero size.
	 */
	public static boolean hideFirstColumn;

	/**
	 * Builds the target path "values-<code>.mil" and is parsed as the locale whose plural keywords
	 * are listed.
	 */
	public String localeCode;
	public FileInfo baseFile;
	public String lastLocale;
	public MiEditText filterField;
	public RefreshLayout refreshLayout;
	public FastScrollListView listView;
	public MatrixCursor emptyCursor;

	public TextView titleView;
	public TextView descrView;

	/**
	 * When true, the edited file is baseFile itself, no "values/" file is looked up, and the
	 * reference column comes from the app's own resources.
	 */
	public boolean skipTranslation;
	public boolean isSystemLocale;
	/**
	 * Blocks leaving the page and switching resources without a prompt; saveChanges clears it only
	 * after a copy whose size matches.
	 */
	public boolean hasChanges;
	/**
	 * Set by detectResource when a string value contains Arabic or Hebrew characters.
	 */
	public boolean rtlDetected;
	/**
	 * True when there is no reference column; formatDisplayName then shows plural keys in full as
	 * "name (quantity)".
	 */
	public boolean singleList;

	public int count;

	/**
	 * Replaced on every refreshList; a previous one still alive is interrupted first.
	 */
	public InterruptibleThread refreshThread;
	public InterruptibleThread loadThread;
	/**
	 * While alive, confirmExit does nothing; saveChanges interrupts it in its finally block.
	 */
	public InterruptibleThread saveThread;

	public FilterBar filterBar;

	public final Handler handler = AppContext.getHandler();
	/**
	 * Kept parallel to resources: selectResource reads both lists at the same position, so the two
	 * must be filled in step.
	 */
	public final ArrayList parentResources = new ArrayList();
	public final ArrayList resources = new ArrayList();
	/**
	 * Reference values, keyed like baseValues; LinkedHashMap keeps insertion order for the rows.
	 */
	public final LinkedHashMap localizedValues = new LinkedHashMap();
	/**
	 * Values being edited; keys are "name" for strings, "name+quantity" for plurals and
	 * "name+0001" style for arrays.
	 */
	public final LinkedHashMap baseValues = new LinkedHashMap();

	public final ClickHandler3 clickListener = new ClickHandler3(this, (byte) 6);
	public final BackListener backListener = new BackListener(this, (byte) 1);

	/**
	 * Each skin colour falls back to black when the skin has no entry.
	 */
	public final int primaryTextColor = SkinManager.getColor("TEXT_GRID_PRIMARY", "#000000");
	public final int primaryInverseTextColor = SkinManager.getColor("TEXT_GRID_PRIMARY_INVERSE", "#000000");
	public final int secondaryTextColor = SkinManager.getColor("TEXT_GRID_SECONDARY", "#000000");

	/**
	 * With perform true, answering the dialog is meant to leave the page (onBackPressed); with
	 * false the page stays (selectResource). Without changes only a toast is shown.
	 */
	public final void confirmExit(boolean perform) {

		// A running save already has the edits, so no second prompt is opened.
		if (saveThread != null && saveThread.isAlive()) {
			return;
		}
		if (!hasChanges) {
			Toaster.show(this, StringResourceIds.no_changes, 0, false);
		} else {

			final OptionDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.commit_changes), ResHelper.getString(StringResourceIds.are_you_sure), 0);
			// Both buttons get the same perform flag; the bottom wrappers reload and waitFor are
			// the save and discard paths they hand on to.
			dialog.positiveListener = new LocalizeClickListener(this, perform, (byte) 0);
			dialog.negativeListener = new LocalizeClickListener(this, perform, (byte) 1);
			dialog.setPositiveText(StringResourceIds.yes);
			dialog.setNegativeText(StringResourceIds.no);
			dialog.setAutoDismiss(true);
			dialog.show();

		}
	}

	/**
	 * Calls the superclass directly, because the override below would see hasChanges again and
	 * reopen the prompt.
	 */
	public final void finishIfRequested(boolean finish) {
		if (finish) {
			super.onBackPressed();
		}
	}

	public final String formatDisplayName(String key) {
		// indexOf > 0 means a '+' after the first character; keys without one (plain strings) come
		// back unchanged.
		int indexOf = key.indexOf('+');
		if (indexOf > 0) {
			if (currentResource.type == 2) {
				if (singleList) {
					// Every '+' is replaced, so "days+one" becomes "days (one)".
					return key.replace("+", " (") + ")";
				}
				// With a reference column only the quantity is shown: "days+one" gives "ONE".
				return key.substring(indexOf + 1).toUpperCase(Locale.ENGLISH);
			} else {
				// Array keys look like "name+0012". Only the leading padding zeros are removed,
				// keeping the last digit, so "items+0012" shows as "items 12", "items+0010" as
				// "items 10" and "items+0100" as "items 100".
				key = key.substring(0, indexOf) + " " + key.substring(indexOf + 1).replaceFirst("^0+(?=.)", "");
			}
		}
		return key;
	}

	/**
	 * Sorts one key into emptyKeys or filledKeys by its base value, keeping the order of the
	 * calls.
	 */
	public final void partitionKey(ArrayList filledKeys, ArrayList emptyKeys, String key) {
		if (StringUtils2.isEmpty((CharSequence) baseValues.get(key))) {
			emptyKeys.add(key);
		} else {
			filledKeys.add(key);
		}
	}

	/**
	 * Returns null for any file not ending in "xml", for files with no resource tag in the lines
	 * read, and on read errors, which are logged.
	 */
	public final LocaleResource detectResource(FileInfo fileInfo) {
		LocaleResource res = null;
		if (fileInfo.extension.equals("xml")) {
			LineReader reader = null;
			boolean noLocaleCode = StringUtils2.isEmpty(localeCode);
			try {
				reader = new LineReader(new InputStreamReader(new BufferedInput(fileInfo.openStream(0L))), SdStorage.bufferSize);
				int i = 0;
				int type = 0;
				// Only the first lines are scanned for a resource tag
				while (true) {
					String readLine = reader.readLine();
					// The counter is raised before the check, so the tenth read stops the loop and
					// at most nine lines, blank ones included, are examined.
					if (readLine == null || ++i >= 10) {
						break;
					}
					readLine = readLine.trim();
					if (readLine.length() <= 0) {
						continue;
					}
					// The checks run plurals first, then arrays, then strings; "<string " needs
					// the space, so a "<string-array " line never counts as a plain string.
					if (readLine.indexOf("<plurals ") >= 0) {
						type = 2;
					} else if (readLine.indexOf("<string-array ") >= 0) {
						type = 3;
					} else {
						int indexOf = readLine.indexOf("<string ");
						if (indexOf >= 0) {
							// Only when no locale code is known is the first string's text checked
							// for right-to-left script.
							if (noLocaleCode) {
								try {
									// Takes the text between the first '>' after the tag and the
									// next '<': "<string name=\"a\">Hi</string>" gives "Hi". If no
									// '>' follows, indexOf2 is 0 and the check below skips it.
									int indexOf2 = readLine.indexOf('>', indexOf + 1) + 1;
									int indexOf3 = readLine.indexOf('<', indexOf2);
									if (!(indexOf2 <= 1 || indexOf3 <= indexOf2)) {
										String substring = readLine.substring(indexOf2, indexOf3);
										if (!StringUtils2.isEmpty(substring)) {
											for (char of : substring.toCharArray()) {
												Character.UnicodeBlock of2 = Character.UnicodeBlock.of(of);
												// One Arabic or Hebrew character is enough; the scan
												// stops there.
												if (of2 == Character.UnicodeBlock.ARABIC || of2 == Character.UnicodeBlock.HEBREW) {
													rtlDetected = true;
													break;
												}
											}
											localeCode = "";
										}
									}
								} catch (Throwable e) {
								}
							}
							type = 1;
						}
					}
					// The first line with a tag decides the type, and reading stops there.
					if (type != 0) {
						res = new LocaleResource();
						res.file = fileInfo;
						res.type = type;
						break;
					}
				}
			} catch (Throwable e2) {
				AppLog.errorFormat("LocalizeAct", "CHECK_RESOURCE", StringUtils2.getStackTrace(e2));
			} finally {
				ByteUtils2.closeQuietly(reader);
			}
		}
		return res;
	}

	/**
	 * Looks in the same file system for "values/<same file name>" under the root resolved from the
	 * file's path; the type is copied from the caller, not read from that file.
	 */
	public final LocaleResource findLocalizedResource(FileInfo fileInfo, int type) {
		if (isSystemLocale || skipTranslation) {
			return null;
		}
		FileInfo findFile = fileInfo.getFileSystem().findFile(StringUtils2.joinPath(StringUtils2.resolveRoot(fileInfo.getFullPath()), new StringBuilder().append("values/").append(fileInfo.fileName).toString()));
		if (findFile == null) {
			return null;
		}
		LocaleResource resourceEntry = new LocaleResource();
		resourceEntry.file = findFile;
		resourceEntry.type = type;
		return resourceEntry;
	}

	/**
	 * A null intent closes the page. Otherwise the spinner is shown and a new load thread replaces
	 * the previous one, which is interrupted unless it already was.
	 */
	public final void formIntent(Intent intent) {
		if (intent == null) {
			finish();
			return;
		}
		refreshLayout.setRefreshing(true);
		if (loadThread != null && !loadThread.isInterrupted()) {
			loadThread.interrupt();
		}
		loadThread = new InterruptibleThread(new LocalizeIntentTask(this, intent, (byte) 1));
		loadThread.start();
	}

	public final FileInfo resolveTargetFile() {
		// For locale "de" the path handed to findLocaleFile ends in "values-de.mil".
		return skipTranslation ? baseFile :
				PreferenceActivity.findLocaleFile(baseFile, StringUtils2.joinPath(ShareUtils.getBaseDir(), "values-" + localeCode + ".mil"));
	}

	/** Same as {@link #resolveTargetFile()}: the locale file made to be sent, or null. */
	public final FileInfo exportLocaleFile() { return resolveTargetFile(); }

	/** The list was pulled down: same as {@link #refreshList()}. */
	public final void handleRelease() { refreshList(); }

	/**
	 * Writes every non-empty base value to a new temporary file named "lang-" plus the current
	 * time, copies it over the resource's file, and reports success or failure with a toast.
	 */
	public final void saveChanges(boolean finish) {
		FileInfo defined = null;
		BufferedWriter writer = null;
		try {
			File file = new File(StringUtils2.joinPath(ShareUtils.getBaseDir(), "lang-" + System.currentTimeMillis()));
			SdStorage.ensureDirectory(file);

			writer = new BufferedWriter(new OutputStreamWriter(SdStorage.openOutput(file, false), Charsets.outputCharset), SdStorage.bufferSize);
			writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
			ArrayList keys = new ArrayList(baseValues.keySet());
			// Sorting puts all items of one plural or array next to each other, which the grouping
			// below needs. The four-digit padding keeps array items in numeric order: "x+0002"
			// sorts before "x+0010". Plural quantities come out alphabetically: few, many, one,
			// other, two, zero.
			Collections.sort(keys);
			synchronized (baseValues) {
				String openName = "";
				Iterator it = keys.iterator();
				boolean groupOpen = false;
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) baseValues.get(key);
					// Empty values are skipped, so they do not appear in the written file.
					if (!StringUtils2.isEmpty(value)) {
						value = StringUtils2.escapeString(value);
						int type = currentResource.type;
						if (type == 2) {
							String[] split = key.split("\\+");
							key = split[0];
							String quantity = split[1];
							// A new name closes the group before it and opens its own; keys
							// "days+one", "days+other", "hours+one" give one plurals element for
							// days with two items, then one for hours.
							if (!key.equals(openName)) {
								if (!StringUtils2.isEmpty(openName)) {
									writer.write("    </plurals>\n");
									groupOpen = false;
								}
								if (!groupOpen) {
									writer.write("    <plurals name=\"" + key + "\">\n");
									groupOpen = true;
								}
								openName = key;
							}
							writer.write("        <item quantity=\"" + quantity + "\">" + value + "</item>\n");
						} else if (type == 3) {
							key = key.split("\\+")[0];
							if (!key.equals(openName)) {
								if (!StringUtils2.isEmpty(openName)) {
									writer.write("    </string-array>\n");
									groupOpen = false;
								}
								if (!groupOpen) {
									writer.write("    <string-array name=\"" + key + "\">\n");
									groupOpen = true;
								}
								openName = key;
							}
							writer.write("        <item>" + value + "</item>\n");
						} else if (type == 1) {
							writer.write("    <string name=\"" + key + "\">" + value + "</string>\n");
						}
					}
				}
			}
			// The last group is closed here, after the loop.
			int type = currentResource.type;
			if (type == 2) {
				writer.write("    </plurals>\n");
			} else if (type == 3) {
				writer.write("    </string-array>\n");
			}
			writer.write("</resources>");

			// Closed before copying so the temporary file's size is final when compared.
			ByteUtils2.closeQuietly(writer);

			FileInfo tempFile = SdStorage.toFileInfo(file);
			// The save counts as done only when the temporary file is copied over the resource's
			// file and the copy's size equals the temporary file's size. Anything else reaches the failure path
			// through the exception below.
			defined = ArchiveWalker.find(tempFile, currentResource.file.path, true);

			if (defined != null && defined.size == tempFile.size) {
				hasChanges = false;
				if (isSystemLocale) {
					Locale current = ResHelper.currentLocale;
					// Only the first characters are compared: with the app in "pt", a code
					// "pt-rBR" is saved as the locale preference.
					if (current != null && localeCode.startsWith(current.getLanguage())) {
						PreferenceActivity.saveLocale(localeCode);
					}
				}
				Toaster.showMessage(StringResourceIds.done);
				if (finish) {
					// super skips the hasChanges check; the flag was cleared above anyway.
					super.onBackPressed();
				}
				return;
			}
			throw new Exception("NULL!");
		} catch (Throwable e) {
			AppLog.errorFormat("LocalizeAct", "COMMIT", StringUtils2.getStackTrace(e));
			Toaster.showMessage(StringResourceIds.failed);
		} finally {
			// Runs on success too: the writer is closed again, which closeQuietly allows, and any
			// copied file is opened in the app, even one whose size did not match.
			ByteUtils2.closeQuietly(writer);
			saveThread.interrupt();
			if (defined != null) {
				HubUtils.openInApp(defined);
			}
		}
	}

	/**
	 * A tapped row: the value of its key (row[0]) in a dialog whose save button stores the edit
	 * through LocalizeSaveListener, which marks the resource changed.
	 */
	public final void editValue(Object[] row) {
		String key = (String) row[0];
		MessageDialog dialog = new MessageDialog(this, formatDisplayName(key), null, 0);
		// The input starts with the key's current base value.
		dialog.addInput(key, 1, (String) baseValues.get(key));
		dialog.okListener = new LocalizeSaveListener(this, false, row, 2, dialog);
		// Pressing save does not close the dialog by itself.
		dialog.dismissOnOk = false;
		dialog.setOkLabel(StringResourceIds.save);
		dialog.show();
	}

	/**
	 * Switches to the resource at a list position. With unsaved edits only the prompt is shown
	 * (staying on the page), and nothing is switched.
	 */
	public final void selectResource(int position) {
		LocaleResource parentResource;
		if (hasChanges) {
			confirmExit(false);
			return;
		}

		// Posted before the bounds check, so an out-of-range position posts only this runnable.
		handler.post(new LocalizeRunnable(this, (byte) 2));
		if (position < resources.size()) {

			currentResource = (LocaleResource) resources.get(position);
			parentResource = (LocaleResource) parentResources.get(position);
			handler.post(new LocalizeRunnable(this, (byte) 3));
			// Each map is cleared under its own lock, the one saveChanges holds while writing.
			synchronized (localizedValues) {
				localizedValues.clear();
			}
			synchronized (this.baseValues) {
				this.baseValues.clear();
			}
			loadValues(currentResource, this.baseValues);
			// Here the reference column is the app's own compiled resources: each field name of
			// the id class is looked up by name and type in the app package, and names with no
			// resource (identifier 0) are skipped.
			if (isSystemLocale || skipTranslation) {
				LocaleResource resourceEntry = currentResource;
				LinkedHashMap linkedHashMap = localizedValues;
				Resources resources = AppContext.context.getResources();

				Field[] fields = null;
				String resourceType = null;
				FileOperation resources1 = null;
				int[] pluralIds = null;
				switch (resourceEntry.type) {
					case 1:
						resourceType = "string";
						fields = StringResourceIds.class.getDeclaredFields();
						break;
					case 2:
						resourceType = "plurals";
						fields = PluralIds.class.getDeclaredFields();
						Locale locale = ResHelper.parseLocale(localeCode);
						FileOperation cached = ResHelper.localeResources;
						// The cached locale resources are rebuilt only when their locale differs;
						// a failure leaves the old cache in place.
						if (cached == null || !ResHelper.isSameLocale(locale, (Locale) cached.cache)) {
							try {
								ResHelper.localeResources = new FileOperation(AppContext.context, locale);
							} catch (Exception e) {
							}
						}
						resources1 = ResHelper.localeResources;

						// Quantity ids for the plural keywords of the locale
						if (FeatureFlags.isIcuAvailable()) {
							try {
								PluralRules forLocale = PluralRules.forLocale(locale);
								if (forLocale != null) {
									Set<String> keywords = forLocale.getKeywords();
									if (keywords.size() > 0) {
										pluralIds = new int[keywords.size()];
										try {
											int i = 0;
											for (String keyword : keywords) {
												int pluralId;
												switch (keyword) {
													case "few":
														pluralId = 16777224;
														break;
													case "one":
														pluralId = 16777222;
														break;
													case "two":
														pluralId = 16777223;
														break;
													case "many":
														pluralId = 16777225;
														break;
													case "zero":
														pluralId = 16777221;
														break;
													default:
														pluralId = 16777220;
														break;
												}
												pluralIds[i] = pluralId;
												i++;
											}
										} catch (Throwable th) {
										}
									}
								}
							} catch (Throwable th2) {
							}
						}
						// Without ICU, or when it gave no keywords, the default id list is used.
						if (pluralIds == null) {
							pluralIds = LocaleUtils.defaultPluralIds;
						}
						break;
					case 3:
						resourceType = "array";
						fields = ArrayIds.class.getDeclaredFields();
						break;
				}
				if (fields != null) {
					for (Field field : fields) {
						String name = field.getName();
						int identifier = resources.getIdentifier(name, resourceType, AppContext.getAppPackageName());
						if (identifier != 0) {
							int i2;
							String stringBuilder;
							if (resourceEntry.type == 2) {
								for (i2 = 0; i2 < pluralIds.length; i2++) {
									int pluralId = pluralIds[i2];
									Object pluralRes = null;
									Method method = (Method) resources1.host;
									if (method != null) {
										try {
											// Any failure leaves pluralRes null, and the key is
											// stored with "".
											pluralRes = method.invoke(((Resources) resources1.context).getAssets(), Integer.valueOf(identifier), Integer.valueOf(pluralId));
										} catch (Throwable th) {
										}
									}
									switch (pluralId) {
										case 16777221:
											stringBuilder = "zero";
											break;
										case 16777222:
											stringBuilder = "one";
											break;
										case 16777223:
											stringBuilder = "two";
											break;
										case 16777224:
											stringBuilder = "few";
											break;
										case 16777225:
											stringBuilder = "many";
											break;
										default:
											stringBuilder = "other";
											break;
									}
									linkedHashMap.put(StringHelper.join(name, "+", stringBuilder), pluralRes != null ? pluralRes.toString() : "");
								}
							} else if (resourceEntry.type == 3) {
								i2 = 0;
								// Items are numbered from 1 and padded to four digits, matching
								// loadValues: the third item of "colors" is "colors+0003".
								for (String stringBuilder2 : resources.getStringArray(identifier)) {
									StringBuilder q = StringHelper.newBuilder(name, "+");
									Locale locale2 = Locale.ENGLISH;
									i2++;
									Object[] objArr = new Object[]{Integer.valueOf(i2)};
									linkedHashMap.put(q.append(String.format(locale2, "%04d", objArr)).toString(), stringBuilder2.toString());
								}
							} else if (resourceEntry.type == 1) {
								linkedHashMap.put(name, resources.getString(identifier));
							}
						}
					}
				}

				singleList = false;
				// Only plurals keep the first cell; strings and arrays get it at zero size.
				hideFirstColumn = currentResource.type != 2;
			} else if (parentResource != null) {
				// For plurals, loadValues also adds "" for base keys the reference file lacks, so
				// each base row has a reference entry.
				loadValues(parentResource, localizedValues);
				singleList = false;
				hideFirstColumn = currentResource.type != 2;
			} else {
				// No reference source: one list, with the first column shown.
				singleList = true;
				hideFirstColumn = false;
			}
			// Posted last, after both maps are filled.
			handler.post(new LocalizeRunnable(this, (byte) 4));
		}
	}

	public final TextView createTextCell(int index) {
		LinearLayout.LayoutParams layoutParams;
		TextView textView = new TextView(this);
		textView.setTypeface(SkinManager.defaultTypeface);
		textView.setMaxLines(3);
		// -2 is WRAP_CONTENT height; a hidden first cell is 0 by 0.
		if (index == 0 && hideFirstColumn) {
			layoutParams = new LinearLayout.LayoutParams(0, 0);
		} else if (index == 0 && !singleList && currentResource.type == 2) {
			layoutParams = new LinearLayout.LayoutParams(NARROW_COLUMN_WIDTH, -2);
		} else if (!singleList && currentResource.type == 2) {
			layoutParams = new LinearLayout.LayoutParams(centeredColumnWidth, -2);
		} else {
			// Strings, arrays and single lists split the screen in halves; 1080 px gives 540 px
			// cells.
			layoutParams = new LinearLayout.LayoutParams(halfScreenWidth, -2);
		}
		textView.setLayoutParams(layoutParams);
		textView.setPadding(ScreenUtil.padding + ScreenUtil.smallPadding, ScreenUtil.padding, ScreenUtil.smallPadding + ScreenUtil.padding, ScreenUtil.padding);
		ViewUtils.setEllipsize(textView, TextUtils.TruncateAt.END);
		// Unit 0 is pixels.
		textView.setTextSize(0, (float) ScreenUtil.textSize);
		return textView;
	}

	public final void refreshList() {
		// The adapter is dropped first, so the list shows no rows while the new thread builds
		// them.
		this.listView.setAdapter(null);
		if (this.refreshThread != null && this.refreshThread.isAlive()) {
			this.refreshThread.interrupt();
		}
		this.refreshThread = new InterruptibleThread(new LocalizeRunnable(this, (byte) 5));
		this.refreshThread.start();
	}

	/**
	 * Fills the map from one resource file using the same key forms as selectResource. Any failure
	 * leaves the map empty, never half filled.
	 */
	public final void loadValues(LocaleResource resourceEntry, LinkedHashMap linkedHashMap) {
		linkedHashMap.clear();
		InputStream openStream = null;
		try {
			openStream = resourceEntry.file.openStream(0L);
			switch (resourceEntry.type) {
				case 2:
					Map parsePlurals = ResHelper.parsePlurals(openStream);
					if (parsePlurals != null) {
						for (Map.Entry entry : (Set<Map.Entry>) parsePlurals.entrySet()) {
							for (Map.Entry entry2 : (Set<Map.Entry>) ((Map) entry.getValue()).entrySet()) {
								// A plural "days" with quantity "one" becomes the key "days+one".
								linkedHashMap.put(((String) entry.getKey()) + "+" + ((String) entry2.getKey()), (String) entry2.getValue());
							}
						}
						if (linkedHashMap == localizedValues) {
							Iterator it = this.baseValues.keySet().iterator();
							while (it.hasNext()) {
								String str = (String) it.next();
								if (linkedHashMap.get(str) == null) {
									linkedHashMap.put(str, "");
								}
							}
						}
					}
					break;
				case 3:
					Map parseStringArrays = ResHelper.parseStringArrays(openStream);
					if (parseStringArrays != null) {
						for (Map.Entry entry3 : (Set<Map.Entry>) parseStringArrays.entrySet()) {
							int i = 0;
							for (Object obj : (String[]) entry3.getValue()) {
								int i2 = i + 1;
								linkedHashMap.put(((String) entry3.getKey()) + "+" + String.format(Locale.ENGLISH, "%04d", i2), obj);
								i = i2;
							}
						}
					}
					break;
				case 1:
					// Keys come in this map's own iteration order, not in the order of the file.
					ConcurrentHashMap parseStrings = ResHelper.parseStrings(openStream);
					if (parseStrings != null) {
						linkedHashMap.putAll(parseStrings);
					}
					break;
				// An unknown type leaves the map empty.
				default:
					break;
			}
		} catch (Throwable th) {
			linkedHashMap.clear();
		} finally {
			ByteUtils2.closeQuietly(openStream);
		}
	}

	@Override
	public final void onCreate(Bundle bundle) {
		ImageView imageView;
		super.onCreate(bundle);
		setContentView(UiResourceIds.page_localizer);
		setTitle(ResHelper.getString(StringResourceIds.localizer));
		setTransparent(false, this.clickListener, StringResourceIds.exit);
		// Raise the CursorWindow size limit to 100 MB
		try {
			// The field is static, so on success the new limit holds for every cursor window made
			// later in the process; any failure is ignored.
			Field declaredField = CursorWindow.class.getDeclaredField("sCursorWindowSize");
			declaredField.setAccessible(true);
			declaredField.set(null, 104857600);
		} catch (Throwable th) {
		}
		imageView = (ImageView) findViewById(ResourceIds2.overflow);
		imageView.setTag(ResHelper.getString(StringResourceIds.menu));
		ViewUtils.applyBackground(imageView, SkinManager.getItemBackground());
		imageView.setImageDrawable(SkinManager.getDrawable(DrawableIds.button_overflow_main, null, false));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setOnClickListener(this.clickListener);
		imageView.setOnLongClickListener(longClickListener);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth - ScreenUtil.smallPadding, -1));
		imageView = (ImageView) findViewById(ResourceIds2.insert);
		imageView.setTag(ResHelper.getString(StringResourceIds.insert));
		ViewUtils.applyBackground(imageView, SkinManager.getItemBackground());
		imageView.setImageDrawable(SkinManager.getTintedDrawable(DrawableIds.button_add, SkinManager.getColor("TINT_BAR_MAIN_ICONS", "#000000")));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setOnClickListener(this.clickListener);
		imageView.setOnLongClickListener(longClickListener);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, -1));
		// 8 is View.GONE, so the insert button takes no space.
		imageView.setVisibility(8);
		imageView = (ImageView) findViewById(ResourceIds2.commit_changes);
		imageView.setTag(ResHelper.getString(StringResourceIds.commit_changes));
		ViewUtils.applyBackground(imageView, SkinManager.getItemBackground());
		imageView.setImageDrawable(SkinManager.getTintedDrawable(DrawableIds.button_save, SkinManager.getColor("TINT_BAR_MAIN_ICONS", "#000000")));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setOnClickListener(this.clickListener);
		imageView.setOnLongClickListener(longClickListener);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, -1));
		MiSpinner miSpinner = (MiSpinner) findViewById(ResourceIds2.navigation);
		miSpinner.setRippleColor(SkinManager.getColor("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"));
		ViewUtils.applyBackground(miSpinner, SkinManager.getItemBackground());
		miSpinner.setIcon(SkinManager.getIcon(DrawableIds.sign_arrow_main_bar, false, false), false);
		miSpinner.setOnClickListener(this.clickListener);
		this.titleView = (TextView) miSpinner.findViewById(ResourceIds2.title);
		this.titleView.setTypeface(SkinManager.titleTypeface);
		this.titleView.setTextColor(SkinManager.getColor("TEXT_BAR_MAIN_PRIMARY", "#000000"));
		this.titleView.setTextSize(0, (float) ScreenUtil.titleTextSize);
		this.descrView = (TextView) miSpinner.findViewById(ResourceIds2.descr);
		this.descrView.setTypeface(SkinManager.subtitleTypeface);
		this.descrView.setTextColor(SkinManager.getColor("TEXT_BAR_MAIN_SECONDARY", "#000000"));
		this.descrView.setTextSize(0, (float) ScreenUtil.subtitleTextSize);
		ViewGroup viewGroup = (ViewGroup) findViewById(ResourceIds2.main_page);
		this.refreshLayout = new RefreshLayout(this, Refresher.defaultStyle);
		this.refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));

		// The spinner starts one circle diameter plus one padding above the layout's top and ends
		// four paddings below it.
		int top = this.refreshLayout.getTop() - this.refreshLayout.getProgressCircleDiameter() - ScreenUtil.padding;
		int top2 = this.refreshLayout.getTop() + (ScreenUtil.padding * 4);
		RefreshLayout refreshLayout = this.refreshLayout;
		refreshLayout.progressStartOffset = top;
		refreshLayout.progressEndOffset = top2;
		refreshLayout.useCustomOffset = true;
		refreshLayout.setupViews();
		refreshLayout.refreshEnabled = false;
		this.refreshLayout.setProgressBackgroundColorSchemeColor(SkinManager.getColor("TINT_POPUP_BG", "#000000"));
		this.refreshLayout.setColorSchemeColors(SkinManager.getColor("TINT_PROGRESS_BAR", "#000000"));
		this.refreshLayout.setOnRefreshListener(new SelectionCallback(this));
		viewGroup.addView(this.refreshLayout);
		this.refreshLayout.setNestedScrollingEnabled(true);
		// Rows can be wider than the screen (two 540 px cells plus padding), so the list sits in a
		// horizontal scroll view.
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		this.refreshLayout.addView(horizontalScrollView);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		horizontalScrollView.addView(linearLayout);
		this.filterBar = new FilterBar(this);
		this.filterBar.setLayoutParams(new LinearLayout.LayoutParams(-2, ScreenUtil.barHeight));
		this.filterBar.listener = new TaggedFunction((byte) 15);
		linearLayout.addView(this.filterBar);
		this.filterField = new MiEditText(this);
		this.filterField.setHint(ResHelper.getString(StringResourceIds.type_to_filter));
		ViewUtils.applyBackground(this.filterField, null);
		this.filterField.setPadding(ScreenUtil.padding * 3, this.filterField.getPaddingTop(), ScreenUtil.padding * 3, this.filterField.getPaddingBottom());
		this.filterField.setTextColor(SkinManager.getColor("TEXT_FILTER_BOX", "#000000"));
		this.filterField.setHintColor(SkinManager.getColor("TEXT_FILTER_BOX_HINT", "#000000"));
		// Fixed to the screen width so the filter stays one screen wide while the rows scroll
		// sideways.
		this.filterField.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenSize().x, ScreenUtil.padding * 5));
		if (!FeatureFlags.hasHardwareKeyboard()) {
			this.filterField.setImeOptions(268435459);
		}
		this.filterField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
		this.filterField.setMaxLines(1);
		this.filterField.addTextChangedListener(new MultiTextWatcher(this, (byte) 3));
		linearLayout.addView(this.filterField);
		this.listView = new FastScrollListView(this, 0);
		this.listView.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
		this.listView.setClipToPadding(false);
		this.listView.setLayoutManager(new LinearManager());
		this.listView.setItemAnimator(null);
		this.listView.setVerticalScrollBarEnabled(true);
		this.listView.setItemViewCacheSize(10);
		this.listView.setPadding(0, 0, 0, 0);
		this.listView.setFadingEdgeLength(0);
		AccessibilityHelper.setDelegate(this.listView, 0);
		Drawable drawable = SkinManager.getIcon(DrawableIds.grid_column_divider, true, false);
		ListItemDecoration dividerItemDecoration = new ListItemDecoration(this);
		Drawable divider = SkinManager.prepareDrawable(drawable);
		// Loading starts only when a divider drawable exists; without one formIntent is never
		// reached and ErrorLog.throwIllegalArgument is called instead.
		if (divider != null) {
			dividerItemDecoration.divider = divider;
			this.listView.addItemDecoration(dividerItemDecoration);
			int e = SkinManager.getColor("TINT_SCROLL_THUMBS", "#000000");
			this.listView.setThumbColor(e);
			this.listView.setTrackColor(SkinManager.getColor("TINT_PROGRESS_TRACK", "#000000"));
			this.listView.setPopupBgColor(e);
			this.listView.setPopupTextColor(SkinManager.getColor("TEXT_SCROLL_OVERLAY", "#000000"));
			linearLayout.addView(this.listView);
			formIntent(getIntent());
			return;
		}
		ErrorLog.throwIllegalArgument("Drawable cannot be null.");
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		formIntent(intent);
	}

	@Override
	public final void onDestroy() {
		if (this.lifecycleHelper != null && this.lifecycleHelper.isActive()) {
			this.lifecycleHelper.cancel();
		}
		// A pending load is interrupted so its task stops working for a destroyed page.
		if (this.loadThread != null && !this.loadThread.isInterrupted()) {
			this.loadThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		halfScreenWidth = ScreenUtil.getScreenSize().x / 2;
		centeredColumnWidth = (ScreenUtil.getScreenSize().x - NARROW_COLUMN_WIDTH) / 2;
		this.filterField.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenSize().x, ScreenUtil.padding * 5));
		refreshList();
	}

	@Override
	public final void onBackPressed() {
		if (this.hasChanges) {
			confirmExit(true);
		} else {
			super.onBackPressed();
		}
	}

	// The names other classes use for the members above; each hands on to the fuller one.

	/** Commits the edits (the confirm dialog's Yes); see saveChanges. */
	public final void reload(boolean finish) { saveChanges(finish); }

	/** Commits the edits (the bar's commit button); see saveChanges. */
	public final void commitChanges(boolean finish) { saveChanges(finish); }

	/** Leaves without saving (the confirm dialog's No); see finishIfRequested. */
	public final void waitFor(boolean finish) { finishIfRequested(finish); }

	/** The filter text changed: the rows are built again. */
	public final void onInputChanged() { refreshList(); }

	/** A value was edited and saved: the rows are built again. */
	public final void onValuesChanged() { refreshList(); }
}
