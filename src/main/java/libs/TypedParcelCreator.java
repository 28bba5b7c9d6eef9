/*
 * Acts as the Parcelable.Creator for several kinds of object, choosing one by the TYPE byte given
 * at construction. Each createFromParcel branch reads that type's fields in a fixed order, which
 * must match the order in which they were written. newArray returns an array with the matching
 * element type. Values 0 through 8 have their own branches, and any other value falls to the
 * default, which rebuilds a ProcessHolder around a binder. The URI branch reads a tag first and
 * builds one of three URI shapes.
 */
package libs;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import moe.shizuku.api.BinderContainer;

public final class TypedParcelCreator implements Parcelable.Creator {

	/**
	 * Fixed for the creator's lifetime, so one instance builds only one type.
	 */
	public final byte TYPE;

	public TypedParcelCreator(byte type) {
		TYPE = type;
	}

	@Override
	public java.lang.Object createFromParcel(Parcel parcel) {
		java.lang.Object result = null;
		switch (TYPE) {
			case 0: {
				AbstractUri tempResult = null;
				// Tag 0 reads nothing further and yields null; tags 1 to 3 choose the shape.
				int uriType = parcel.readInt();
				switch (uriType) {
					case 0:
						break;
					case 1: {
						// Tag 1 keeps the whole URI as one string.
						java.lang.String uriString = parcel.readString();
						var cachedUri = new LazyUri(uriString);
						tempResult = cachedUri;
					}
					break;
					case 2: {
						java.lang.String scheme = parcel.readString();
						// After the scheme string, the scheme-specific part and the fragment are
						// read as UriParts.
						UriPart ssp = UriPart.readFromParcel(parcel);
						var fragment = UriPart.readFromParcel(parcel);
						tempResult = new PathKey(scheme, ssp, fragment);
					}
					break;
					case 3: {
						java.lang.String scheme = parcel.readString();
						UriPart authority = UriPart.readFromParcel(parcel);
						int pathRepresentation = parcel.readInt();
						SlashPath path;
						// The path tag says which of the two path strings were written. An
						// unwritten one becomes AbstractUri.UNSET.
						switch (pathRepresentation) {
							case 0:
								path = SlashPath.of(parcel.readString(), parcel.readString());
								break;
							case 1:
								path = SlashPath.of(parcel.readString(), AbstractUri.UNSET);
								break;
							case 2:
								path = SlashPath.of(AbstractUri.UNSET, parcel.readString());
								break;
							default:
								// An unrecognised path tag is logged, and null is returned with
								// the rest of the object still unread in the parcel.
								ErrorLog.error(IntFormatter.format(pathRepresentation, "Bad representation: "));
								return result;
						}
						var query = UriPart.readFromParcel(parcel);
						var fragment = UriPart.readFromParcel(parcel);
						tempResult = new ContentUri(scheme, authority, path, query, fragment);
					}
					break;
					default:
						// An unknown URI tag is handled the same way: logged, with null returned.
						ErrorLog.error(IntFormatter.format(uriType, "Unknown URI type: "));
						return result;
				}
				result = tempResult;
			}
			break;
			case 1: {
				BinderContainer container = new BinderContainer();
				// readStrongBinder may return null, and that value is stored unchanged.
				container.binder = parcel.readStrongBinder();
				result = container;
			}
			break;
			case 2: {
				// Sixteen strings read in the writer's field order; a mismatch would shift every
				// later field.
				PackageInfo2 info = new PackageInfo2();
				info.packageName = parcel.readString();
				info.versionName = parcel.readString();
				info.label = parcel.readString();
				info.sourceDir = parcel.readString();
				info.dataDir = parcel.readString();
				info.installer = parcel.readString();
				info.signature = parcel.readString();
				info.description = parcel.readString();
				info.artist = parcel.readString();
				info.album = parcel.readString();
				info.title = parcel.readString();
				info.artworkUrl = parcel.readString();
				info.year = parcel.readString();
				info.trackNumber = parcel.readString();
				info.discNumber = parcel.readString();
				info.genre = parcel.readString();
				result = info;
			}
			break;
			case 3: {
				ContentItem item = new ContentItem();
				item.itemId = parcel.readString();
				// The float sits between strings, so its position in the stream matters too.
				item.rating = parcel.readFloat();
				item.category = parcel.readString();
				item.source = parcel.readString();
				item.title = parcel.readString();
				// Tags are read as a typed list of StringListParcel objects into a new list.
				parcel.readTypedList(item.tags = new ArrayList<>(), StringListParcel.CREATOR);
				result = item;
			}
			break;
			case 4: {
				StringListParcel list = new StringListParcel();
				list.name = parcel.readString();
				parcel.readStringList(list.values = new ArrayList<>());
				result = list;
			}
			break;
			case 5: {
				IntPair2 pair = new IntPair2();
				pair.first = parcel.readInt();
				pair.second = parcel.readInt();
				// Only the value 1 gives true.
				pair.flag = parcel.readInt() == 1;
				result = pair;
			}
			break;
			case 6:
				// Reading is left to ParcelReader, which receives the parcel itself.
				result = new ParcelReader(parcel);
				break;
			case 7: {
				ParcelableState state = new ParcelableState();
				// ParcelableState fills itself through readFromParcel.
				state.readFromParcel(parcel);
				result = state;
			}
			break;
			case 8: {
				SearchRecord record = new SearchRecord();
				record.id = parcel.readString();
				// Booleans travel as bytes, and any nonzero byte means true.
				record.selected = parcel.readByte() != 0;
				record.startTime = parcel.readLong();
				record.endTime = parcel.readLong();
				record.label = parcel.readString();
				record.archived = parcel.readByte() != 0;
				record.pinned = parcel.readByte() != 0;
				result = record;
			}
			break;
			default: {
				// Any TYPE other than 0 to 8 lands here.
				ProcessHolder holder = new ProcessHolder();
				IBinder binder = parcel.readStrongBinder();
				RemoteProcess process = null;
				if (binder != null) {
					// A binder from this process gives back its local RemoteProcess; otherwise a
					// RemoteProcessProxy wraps the remote binder. A null binder leaves process
					// null.
					IInterface local = binder.queryLocalInterface("moe.shizuku.server.IRemoteProcess");
					if (local != null && local instanceof RemoteProcess) {
						process = (RemoteProcess) local;
					} else {
						RemoteProcessProxy proxy = new RemoteProcessProxy();
						process = proxy;
						proxy.remote = binder;
					}
				}
				holder.process = process;
				result = holder;
			}
			break;
		}
		return result;
	}

	@Override
	public java.lang.Object[] newArray(int size) {
		java.lang.Object[] result;
		switch (TYPE) {
			case 0:
				result = new AbstractUri[size];
				break;
			case 1:
				result = new BinderContainer[size];
				break;
			case 2:
				result = new PackageInfo2[size];
				break;
			case 3:
				result = new ContentItem[size];
				break;
			case 4:
				result = new StringListParcel[size];
				break;
			case 5:
				result = new IntPair2[size];
				break;
			case 6:
				result = new ParcelReader[size];
				break;
			case 7:
				result = new ParcelableState[size];
				break;
			case 8:
				result = new SearchRecord[size];
				break;
			default:
				result = new ProcessHolder[size];
				break;
		}
		return result;
	}

}
