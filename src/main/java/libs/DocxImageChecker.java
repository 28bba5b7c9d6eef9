/*
 * Holds the parsed parts of a DOCX package (styles, numbering, relationships, content types,
 * settings) and offers helpers that read values from XML elements and classify embedded images.
 * checkImageType finds an image's MIME type in three steps: the exact part path, then the file
 * extension in the content-types maps, then a lowercase lookup in a table of known image
 * extensions. It then returns a plain partition, or a partition carrying a browser-display message
 * when the type is not in the supported set. resolvePartPath turns relationship targets into
 * package paths.
 */
package libs;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public final class DocxImageChecker  {
		/**
		 * MIME types that checkImageType accepts without a message; the static block fills it once
		 * when the class loads.
		 */
		public static final HashSet SUPPORTED_IMAGE_TYPES;
		public final DocxStyles styles;
		public final NumberingInfo numbering;
		public final DocxRelationships rels;
		public final DocxContentTypes mimeTypes;
		public final DocxSettings settings;
		public final StringBuilder builder;
		public final DequeQueue queue;

		static {
			SUPPORTED_IMAGE_TYPES = new HashSet();
			final String[] types = new String[]{"image/png", "image/gif", "image/jpeg", "image/svg+xml", "image/tiff"};
			SUPPORTED_IMAGE_TYPES.addAll(Arrays.asList(types));
		}

		public DocxImageChecker(DocxStyles styles, NumberingInfo numbering, DocxRelationships rels, DocxContentTypes mimeTypes,
														 DocxSettings settings, DocxOptions fileReader) {
			this.styles = styles;
			this.numbering = numbering;
			this.rels = rels;
			this.mimeTypes = mimeTypes;
			this.settings = settings;
			this.builder = new StringBuilder();
			this.queue = new DequeQueue(new CallRegistry());
		}

		/**
		 * Gives false both when the named child is missing and when the mapping yields a null
		 * value, so only a mapped value that is present can produce true.
		 */
		public static boolean readBooleanValue(XmlElement node, String name) {
			DocxValue result = node.findChild(name).map(new ElementFunction((byte) 18));
			Object value = result.value;
			return (Boolean) (value != null ? value : Boolean.FALSE);
		}

		public ItemPartition validateAll(Iterable items) {
			return ItemPartition.partition(new TypedIterable(items, (byte) 1),
				new ItemReader(this, (byte) 0));
		}

		public ItemPartition checkImageType(String path, DocxValue altText, StreamProvider source) {
			DocxContentTypes types = this.mimeTypes;
			Map byExtension = types.extensionTypes;
			Map byPart = types.partTypes;
			DocxValue contentType;
			// A per-part override is checked first, so it wins over the default for the file's
			// extension.
			if (byPart.containsKey(path)) {
				contentType = DocxValue.of(byPart.get(path));
			} else {
				// The extension is the text after the last dot, and a path with no dot gives "".
				// For example "media/image1.PNG" gives "PNG", and that string goes to the
				// extension map exactly as written.
				int dot = path.lastIndexOf('.');
				String extension = dot == -1 ? "" : path.substring(dot + 1);
				if (byExtension.containsKey(extension)) {
					contentType = DocxValue.of(byExtension.get(extension));
				} else {
					// The last fallback lowercases the extension before the table lookup and
					// prefixes the table value with "image/". A miss leaves the content type
					// empty.
					DocxValue imageType = DocxValue.ofNullable(ArrayUtil.lookup(DocxContentTypes.imageExtensions, extension.toLowerCase()).value);
					if (!imageType.isPresent()) {
						contentType = DocxValue.EMPTY;
					} else {
						contentType = DocxValue.of("image/" + (String) imageType.value);
					}
				}
			}

			ListLookup entry = new ListLookup(altText, contentType, source);
			Object value = contentType.value;
			// A missing type becomes "(unknown)". That string is not in the supported set, so such
			// images always take the message path below.
			String type = (String) (value == null ? "(unknown)" : value);
			if (SUPPORTED_IMAGE_TYPES.contains(type)) {
				return ItemPartition.single(entry);
			}
			type = DirectoryTagHelper.concat("Image of type ",
				type, " is unlikely to display in web browsers");
			ItemPartition defaultPartition = ItemPartition.EMPTY;
			return ItemPartition.withNames(type, Collections.singletonList(entry));
		}

		/**
		 * Looks up the child's w:val attribute and maps it through MultiTask. When the attribute
		 * is absent, the result is an empty value with an empty message list.
		 */
		public ReadResult readStyleValue(XmlElement element, String name, String key, ValueMapper mapper) {
			DocxValue result = element.getChild(name).findAttribute("w:val").map(new MultiTask(this, key, mapper));
			Object fallback = new ReadResult(DocxValue.EMPTY, Collections.emptyList());
			Object value = result.value;
			return (ReadResult) (value != null ? value : fallback);
		}

		public String resolvePartPath(String target) {
			String resolved = this.rels.resolve(target);
			final String base = "word/";
			// A leading "/" marks a package-root path and is stripped; anything else is relative
			// to word/. For example "media/a.png" becomes "word/media/a.png" and
			// "/customXml/x.xml" becomes "customXml/x.xml".
			return resolved.startsWith("/") ? resolved.substring(1) : base.concat(resolved);
		}

}
