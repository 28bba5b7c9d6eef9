package libs;

import java.nio.ByteBuffer;

/**
 * Byte view over a FAT cluster chain; firstCluster 0 means an empty chain with no clusters
 * allocated.
 */
public final class FatClusterChain extends ByteSource {
	public final Fat volume;

	public final BlockStream device;

	public long firstCluster;
	public long currentCluster;
	public int walked;
	public int clusterCount;

	public final long clusterSize, dataStart;

	public FatClusterChain(final Fat v, final long first, final boolean readOnly) {
		super(readOnly);

		this.volume = v;
		if (first != 0L) {
			v.testCluster(first);
			if (v.isFreeCluster(first)) {
				Errors.fail("cluster ", first, " is free");
				// throw null ends this path for the compiler; if fail returns, a
				// NullPointerException is raised.
				throw null;
			}
		}
		this.device = v.device;
		final AbstractVolumeInfo geom = v.bootSector;
		dataStart = geom.getDataOffset();
		firstCluster = first;
		clusterSize = geom.getBytesPerCluster();
		currentCluster = first;
	}


	public final int chainLength() {
		if (firstCluster == 0L)
			return 0;
		// clusterCount 0 means not yet counted; the walk stops when getNextCluster returns -1.
		if (clusterCount == 0) {
			// walk the chain until the end marker
			int count = 1;
			long cluster = firstCluster;
			while ((cluster = volume.getNextCluster(cluster)) != -1L)
				++count;
			clusterCount = count;
		}
		return clusterCount;
	}

	public final void read(final ByteBuffer dest, final long offset) {
		int len = dest.remaining();
		if (firstCluster == 0L && len > 0) {
			TaggedFunction.throwEndOfFile("cannot read from empty cluster chain");
			return;
		}
		long cluster = seekTo(offset);
		final long cs = clusterSize, within = offset%cs;
		final BlockStream dev = device;

		// Plan 1: read remainder of first cluster
		if (within != 0L) {
			// The first chunk runs to the end of the cluster: cs 4096 and offset 5000 give within
			// 904 and at most 3192 bytes.
			int cpy = Math.min(len, (int)(cs-within));
			dest.limit(dest.position()+cpy);
			dev.readAt(dest, offsetOf((int)within, cluster));
			len -= cpy;
			if (len > 0)
				cluster = nextCluster();
		}
		// Plan 2: read the remaining bytes cluster by cluster
		if (len > 0) {
			do {
				int cpy = Math.min((int)cs, len);
				dest.limit(dest.position()+cpy);
				dev.readAt(dest, offsetOf(0, cluster));
				len -= cpy;
				// Advance only while bytes remain, so the walk never steps beyond the last cluster
				// needed.
				if (len > 0)
					cluster = nextCluster();
			} while(len > 0);
		}
	}

	public final void write(final ByteBuffer src, final long offset) {
		int len;
		if ((len=src.remaining()) == 0)
			return;
		final long end;
		// Grow before seeking so seekTo never has to walk past the end of the chain.
		if (capacity() < (end=offset+len))
			growTo(end);
		long cluster = seekTo(offset);
		final long cs = clusterSize, within = offset%cs;
		final BlockStream dev = device;

		// Plan 1: write remainder of first cluster
		if (within != 0L) {
			int cpy = Math.min(len, (int)(cs-within));
			src.limit(src.position()+cpy);
			dev.writeAt(src, offsetOf((int)within, cluster));
			len -= cpy;
			if (len > 0)
				cluster = nextCluster();
		}
		// Plan 2: write the remaining bytes cluster by cluster
		if (len > 0) {
			do {
				int cpy = Math.min((int)cs, len);
				src.limit(src.position()+cpy);
				dev.writeAt(src, offsetOf(0, cluster));
				len -= cpy;
				if (len > 0)
					cluster = nextCluster();
			} while(len > 0);
		}
	}

	public final long offsetOf(final int where, final long cluster) {
		// Data clusters are numbered from 2: cluster 5, size 512, dataStart 1024 and where 10 give
		// 2570.
		return (cluster-2L)*clusterSize+(dataStart+where);
	}

	public final void resize(final int count) {
		final Fat v = volume;
		final FatType h = v.fatType;
		if (count < 0) {
			ErrorLog.illegalArgument("negative cluster count");
			return;
		}
		int known = count;
		try {
			long lst = firstCluster;
			if (lst == 0L && count == 0)
				return;
			if (lst == 0L) {
				final long head = v.allocNew();
				long nxt = head;
				for(int i=0, n=count-1; i<n; ++i) {
					nxt = v.allocAppend(1, nxt);
				}
				this.firstCluster = head;
				this.currentCluster = head;
				this.walked = 0;
				return;
			}
			final int oldSize = chainLength();
			if (count == oldSize)
				return;
			lst = firstCluster;
			// grow?
			if (count > oldSize) {
				v.allocAppend(count-oldSize, lst);
				return;
			}
			// shrink
			if (count <= 0) {
				// free the whole chain
				while (lst < h.minEofValue) {
					v.testCluster(lst);
					final long succ = v.getEntry(lst);
					v.setEntry(lst, 0L);
					++v.freeClusterCount;
					lst = succ;
				}
				this.firstCluster = 0L;
				return;
			}
			for(int i=0, n=count-1; i<n; ++i) {
				lst = v.getNextCluster(lst);
			}
			// 'lst' is last cluster that will be retained
			v.testCluster(lst);
			long succ = v.getEntry(lst);
			// break cluster chain
			v.setEntry(lst, h.eofMarker);
			lst = succ;
			while (lst < h.minEofValue) {
				v.testCluster(lst);
				succ = v.getEntry(lst);
				v.setEntry(lst, 0L);
				++v.freeClusterCount;
				lst = succ;
			}
		} catch (final RuntimeException | Error e) {
			known = 0;
			throw e;
		} finally {
			// Runs on every path, early returns included, so the cached length equals the
			// requested count on success; after a failure it is cleared and recounted.
			this.clusterCount = known;
		}
	}

	public final long nextCluster() {
		// Keeps currentCluster and walked in step so seekTo can resume from here.
		final long nxt = currentCluster = volume.getNextCluster(currentCluster);
		++walked;
		return nxt;
	}

	public final long seekTo(final long offset) {
		long res;
		if (offset == 0L) {
			res = firstCluster;
			walked = 0;
		} else {
			final int steps = (int)(offset/clusterSize);
			// Reuse the cached position when the target lies ahead; otherwise restart from the
			// first cluster.
			if (steps >= walked) {
				res = currentCluster;
			} else {
				res = firstCluster;
				walked = 0;
			}
			while (walked < steps) {
				res = volume.getNextCluster(res);
				++walked;
			}
		}
		return currentCluster=res;
	}

	public final long growTo(final long len) {
		final long cs;
		// Rounds up: len 5000 with 4096-byte clusters needs 2 clusters and returns 8192; the count
		// must fit resize's int.
		final long cc = (len+(cs=clusterSize)-1L)/cs;
		if (cc > 0x7fff_ffffL) {
			ErrorLog.illegalState("too many clusters");
			return 0L;
		}
		resize((int)cc);
		return cc*cs;
	}



	@Override
	public final boolean equals(final java.lang.Object o) {
		if (o instanceof FatClusterChain) {
			final FatClusterChain t = (FatClusterChain)o;
			return (volume == t.volume || volume.equals(t.volume)) && firstCluster==t.firstCluster;
		}
		return false;
	}


	@Override
	public final int hashCode() {
		// Uses the same fields as equals: volume and first cluster.
		return (volume.hashCode()+237)*79 + (int)(firstCluster ^ firstCluster>>>32);
	}

	public final long capacity() {
		return firstCluster == 0L ? 0L : chainLength() * clusterSize;
	}

}
