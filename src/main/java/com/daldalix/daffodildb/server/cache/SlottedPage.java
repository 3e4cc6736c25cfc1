/*
 * Keeps variable-length records in one page. A short at byte 0 holds the data start, the end of
 * the used record area; records grow upward toward it, and slot entries holding record starts grow
 * downward from pageSize minus trailerSize, so free space is the gap between. Each record opens
 * with two mark bytes: the first is firstSet, firstClear, deletedMark or linkMark, and the second
 * is secondClear or overflowMark. insert appends, and update and insertRecordAt rewrite one record
 * and slide all later records and their slot entries. deleteRecord closes the gap at once, while
 * deleteRecord2 leaves gaps for compact.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.common.exception.DatabaseException;

public class SlottedPage extends FixedRecordCluster {

	protected int headerOffset = clusterInfo.headerSize + clusterInfo.extraHeaderSize
			+ clusterInfo.slotSize + 7;

	public SlottedPage(ResultInfo resultInfo, CacheConfig cacheConfig, ClusterFormat clusterFormat) throws
			DatabaseException {
		super(resultInfo, cacheConfig, clusterFormat);
	}

	// A link record stores the page number and slot number of the moved record.
	protected Object readLinkedRecord(short slot, short offset, byte[] data) throws DatabaseException {
		// The page number sits two bytes past the record start, after the mark bytes, and the slot
		// number sits trailerSize bytes further on.
		int pageNumber = ByteCodec.decodeIntAt(data, (short) (offset + 2));
		short slotNumber = ByteCodec.decodeShortAt(data,
												   (short) (offset + 2 +
		clusterInfo.
		trailerSize));
		return new PageKey(pageNumber, slotNumber);
	}

	public void validateSlot(short slotNo) throws DatabaseException {
		byte[] data = page.getData();
		assertNotDeleted(slotNo, data);
	}

	protected void assertNotDeleted(short slotNo, byte[] data) throws DatabaseException {
		if (data[page.getSlotStart(slotNo)] == clusterInfo.deletedMark) {
			throw new DatabaseException("DSE2004", null);
		}
	}

	public int[] insert(byte[] source, int slotNo, boolean dirtyRead) throws DatabaseException {
		// This checks against the full page capacity and the space left. slotNo is not used.
		int compactStatus = checkFreeSpace(source, slotNo);
		if (compactStatus == -1) {
			// {0, 0} means the record does not fit in the space left.
			return new int[] {0, 0};
		}
		else {
			return appendRecord2(source, getDataStart(), dirtyRead);
		}
	}

	// Returns -1 when the record with its headers and slot exceeds the page capacity or the space
	// left.
	private int checkFreeSpace(byte[] source, int slotNo) throws DatabaseException {

		// This is the space the record needs: payload, headers and one slot entry. With headerSize
		// 1, extraHeaderSize 1 and slotSize 2, a 100-byte source needs 104.
		int actualFreeSpace = source.length + clusterInfo.headerSize +
				clusterInfo.extraHeaderSize + clusterInfo.slotSize;

		// A record too large for even an empty page also yields -1, the same result as a page that
		// is only too full right now.
		if (actualFreeSpace <= page.getCapacity()) {
			if (actualFreeSpace > getFreeSpace()) {
				// no room left in this page: {0, 0} lets the caller go on in a new page
				return -1;
			}
			return 0;

		}
		else {
			return -1;
		}
	}

	/**
	 * Writes a new slot entry, then two mark bytes and the payload at offset, and moves the data
	 * start past them; it does no space check of its own.
	 */
	protected int[] appendRecord2(byte[] source, short offset, boolean dirtyRead) throws DatabaseException {
		short startPosition = offset;
		// This uses slotCount before the increment below, so the entry lands just under the
		// existing ones: pageSize 4096, trailerSize 4, slotSize 2 and 3 slots put it at 4084.
		short slotOffset = (short) (blockInfo.pageSize - clusterInfo.trailerSize -
								   (page.slotCount * clusterInfo.slotSize) -
								   clusterInfo.slotSize);
		page.writeBytes(slotOffset, ByteCodec.encodeShortValue(startPosition));
		page.expandSlotDirectory();
		page.setSlotOffset((short) -1, startPosition);
		page.writeByte(startPosition++,
					   dirtyRead ? clusterInfo.firstSet : clusterInfo.firstClear);
		page.writeByte(startPosition++, clusterInfo.secondClear);
		page.writeBytes(startPosition, source);
		startPosition += source.length;
		page.slotCount++;
		page.recordCount++;
		page.liveAtCompact++;
		page.setDataStart(startPosition);
		return new int[] {2, 0};
	}


	/**
	 * Marks the slot deleted without moving later records; the space comes back at once only for
	 * the last slot, otherwise later through compact.
	 */
	public PageCursor deleteRecord2(short slotNo, boolean asSelectedInTransactionList) throws DatabaseException {
		if (slotNo > page.slotCount) {
			throw new DatabaseException("DSE2007", new Object[] {new Integer(slotNo)});
		}

		byte[] data = page.getData();
		if (asSelectedInTransactionList) {
			assertNotDeleted(slotNo, data);
		}
		short slotOffset = page.getSlotStart(slotNo);
		Object pageKey = null;
		boolean linkOverflowFlag = false;
		if (data[slotOffset] == clusterInfo.linkMark) {
			pageKey = readLinkedRecord(slotNo, slotOffset, data);
			linkOverflowFlag = true;
		}
		// The count and the mark change before the link check below, so they stay in effect when
		// DSE2005 is thrown.
		page.recordCount--;
		page.writeByte(slotOffset, clusterInfo.deletedMark);
		boolean lastSlot = slotNo == page.slotCount;
		short dataStart = ByteCodec.decodeShortAt(data, (short) 0);
		short recordLength = (short) ( (lastSlot ? dataStart : page.getSlotStart( (short) (slotNo + 1))) -
									  slotOffset);
		if (linkOverflowFlag) {
			throw new DatabaseException("DSE2005", new Object[] {pageKey});
		}
		if (lastSlot) {
			// This keeps one byte, the deleted mark: a record at 400 with data start 500 leaves
			// the data start at 401.
			page.setDataStart( (short) (dataStart - recordLength + 1));
		}
		else {
			// compact once fewer than half of the records live at the last compaction remain
			if (page.recordCount < page.liveAtCompact / 2) {
				// With liveAtCompact 10 this runs once recordCount falls to 4, since 4 < 5; the
				// new count becomes the next baseline.
				compact(data);
				page.liveAtCompact = page.recordCount;
			}
		}
		boolean morePreviousTentatives = data[clusterInfo.firstSlot + 1] !=
										 clusterInfo.secondClear;
		boolean moreNextTentatives = data[page.getSlotStart(page.slotCount) + 1] !=
									 clusterInfo.secondClear;
		return new PageCursor(page, page.recordCount, page.slotCount, morePreviousTentatives, moreNextTentatives,
							  linkOverflowFlag);
	}

	/**
	 * Copies from the slot's start up to the data start, so the result holds this record and every
	 * record after it.
	 */
	protected byte[] extractRecordBytes(short slotNo, byte[] data) throws DatabaseException {
		short offset = page.getSlotStart(slotNo);
		short dataStart = ByteCodec.decodeShortAt(data, (short) 0);
		short length = (short) (dataStart - offset);
		byte[] bytes = new byte[length];
		System.arraycopy(data, offset, bytes, 0, length);
		return bytes;
	}


	/**
	 * Replaces a slot's payload after its two mark bytes and slides later records by the size
	 * change; if it does not fit, it compacts once and retries before throwing PAGE_FULL.
	 */
	public void update(short slotNo, byte[] recordBytes) throws DatabaseException {
		byte[] data = page.getData();
		int freeSpace = getFreeSpace();
		short startPosition = page.getSlotStart(slotNo);
		boolean isLastSlot = slotNo == page.slotCount;
		short nextPosition = 0;
		short dataStart = ByteCodec.decodeShortAt(data, (short) 0);
		// nextPosition is assigned only for a non-last slot and stays 0 otherwise; the code below
		// uses that 0 to tell the cases apart.
		int length = (isLastSlot ?
					  dataStart :
					  (nextPosition = page.getSlotStart( (short) (slotNo + 1)))) -
					 startPosition;
		if (data[startPosition] == clusterInfo.deletedMark) {
			throw new DatabaseException("DSE2003", new Object[] {new Integer(slotNo)});
		}

		if (data[startPosition] == clusterInfo.linkMark) {
			Object pageKey = readLinkedRecord(slotNo, startPosition, data);
			throw new DatabaseException("DSE2005", new Object[] {pageKey});
		}
		// The payload must fit in the free space plus the old payload: 100 free bytes, a 52-byte
		// old record and header sizes of 1 each allow payloads under 150 bytes.
		if (recordBytes.length < freeSpace + length - clusterInfo.headerSize -
			clusterInfo.extraHeaderSize) {
			// The tail is copied out before the write, because a longer payload overwrites the
			// start of the following records.
			byte[] nextRecord = isLastSlot ? null : extractRecordBytes( (short) (slotNo + 1), data);
			short recordStartPosition = isLastSlot ? 0 : nextPosition;
			short insertPosition = (short) (startPosition + 2);
			page.writeBytes(insertPosition, recordBytes);
			insertPosition = (short) (insertPosition + recordBytes.length);
			// Old record at 100, next at 150 and a 60-byte payload give insertPosition 162, so
			// every later slot moves up 12.
			short movement = (short) (insertPosition - recordStartPosition);
			page.setDataStart(recordStartPosition == 0 ? insertPosition : (short) (insertPosition +nextRecord.length));
			if (!isLastSlot) {
				page.writeBytes(insertPosition, nextRecord);
				int start = slotNo;
				short slotOffsetLoc = (short) (blockInfo.pageSize - clusterInfo.trailerSize -
											   (start * clusterInfo.slotSize) -
											   clusterInfo.slotSize);
				short size = (short) page.getSlotOffsets().length;
				if (movement != 0) {
					// getSlotStart(i + 1) is paired with setSlotOffset(i), so slot numbers run one
					// above the in-memory indices.
					for (int i = start; i < size; i++) {
						page.setSlotOffset( (short) i,
										   (short) (page.getSlotStart( (short) (i + 1)) + movement));
						page.writeBytes(slotOffsetLoc,
										ByteCodec.encodeShortValue(page.getSlotOffsets() [i]));
						slotOffsetLoc -= clusterInfo.slotSize;
					}
				}
			}
		}
		else {
			// retry once after compaction, otherwise report the page as full
			compact(data);
			int availableSpace = getFreeSpace();
			if (recordBytes.length < availableSpace + length - clusterInfo.headerSize -
				clusterInfo.extraHeaderSize) {
				update(slotNo, recordBytes);
				return;
			}
			throw ClusterErrors.PAGE_FULL;
		}
	}

	/**
	 * Like getFreeSpace but also subtracts reserveSize: a free space of 3072 with reserveSize 100
	 * gives 2972.
	 */
	public int getUsableSpace() throws DatabaseException {
		byte[] data = page.getData();
		return blockInfo.pageSize - ByteCodec.decodeShortAt(data, (short) 0) -
				clusterInfo.trailerSize - (page.slotCount * clusterInfo.slotSize) -
				clusterInfo.reserveSize;
	}

    /**
     * Returns a copy of the payload only, without the header bytes; deleted slots throw DSE2004,
     * and link slots throw DSE2005 with the target PageKey.
     */
    public DataValue readRecord(short slotNo) throws DatabaseException {
        byte[] data = page.getData();
        short recordStartPosition = page.getSlotStart(slotNo);
        short recordStartLengthSlot;
        if (data[recordStartPosition] == clusterInfo.deletedMark) {
            throw new DatabaseException("DSE2004", null);
        }
        if (data[recordStartPosition] == clusterInfo.linkMark) {
            Object pageKey = readLinkedRecord(slotNo, recordStartPosition, data);
            throw new DatabaseException("DSE2005", new Object[] {pageKey});
        }
        recordStartLengthSlot = (short) (recordStartPosition + (clusterInfo.headerSize +
            clusterInfo.extraHeaderSize));
        int recordLength;
        if (slotNo == page.slotCount) {
            recordLength = ByteCodec.decodeShortAt(data, (short) (0)) - recordStartLengthSlot;

        }
        else {
            // A slot at 200 with header sizes of 1 each and the next slot at 260 gives a 58-byte
            // payload starting at 202.
            recordLength = page.getSlotStart( (short) (slotNo + 1)) -
                recordStartLengthSlot;
        }
        byte[] record = new byte[recordLength];
        System.arraycopy(data, recordStartLengthSlot, record, 0, record.length);
        return new DataValue(record, 0, record.length);
    }


	/**
	 * Writes record after the slot's header bytes and slides later records and slot entries as
	 * update does, even when nothing moves. It then stamps linkMark, so readRecord, update and the
	 * deletes treat the slot as a link. It does no space check.
	 */
	void insertRecordAt(short slotNo, byte[] record) throws DatabaseException {
		byte[] data = page.getData();
		short startPosition = page.getSlotStart(slotNo);
		boolean isLastSlot = slotNo == page.slotCount;
		short nextPosition = isLastSlot ? (short) 0 : page.getSlotStart( (short) (slotNo + 1));
		byte[] nextRecord = isLastSlot ? null : extractRecordBytes( (short) (slotNo + 1), data);
		short recordStartPosition = isLastSlot ? 0 : nextPosition;
		short insertPosition = (short) (startPosition + clusterInfo.headerSize + clusterInfo.extraHeaderSize);
		page.writeBytes(insertPosition, record);
		insertPosition = (short) (insertPosition + record.length);
		short movement = (short) (insertPosition - recordStartPosition);
		page.setDataStart(recordStartPosition == 0 ? insertPosition : (short) (insertPosition +nextRecord.length));
		if (!isLastSlot) {
			page.writeBytes(insertPosition, nextRecord);
			int start = slotNo;
			short slotOffsetLoc = (short) (blockInfo.pageSize - clusterInfo.trailerSize -
										   (start * clusterInfo.slotSize) -
										   clusterInfo.slotSize);
			short size = (short) page.getSlotOffsets().length;
			for (int i = start; i < size; i++) {
				page.setSlotOffset( (short) i, (short) (page.getSlotStart( (short) (i + 1)) + movement));
				page.writeBytes(slotOffsetLoc, ByteCodec.encodeShortValue(page.getSlotOffsets() [i]));
				slotOffsetLoc -= clusterInfo.slotSize;
			}

		}
		page.writeByte(startPosition, clusterInfo.linkMark);
		page.writeByte(startPosition + 1,
					   clusterInfo.secondClear);
		page.recordCount++;
		// The record count is also kept as a short at byte 2 * slotSize.
		page.writeBytes(2 * clusterInfo.slotSize, ByteCodec.encodeShortValue(page.recordCount));
	}

	public boolean isOverflow(short slotNo) throws DatabaseException {
		byte[] data = page.getData();
		return data[page.getSlotStart(slotNo) + 1] == clusterInfo.overflowMark;
	}

	// Moves the records down over the gaps, starting from the first slot that needs moving.
	private void compact(byte[] data) throws DatabaseException {
		int start = 0;
		short slotOffsetLoc;
		// Scans forward from slot 1 and returns unchanged on reaching slotCount; && binds tighter
		// than ||, so a deletedMark first byte keeps the scan going whatever the second byte is.
		do {
			if (start == page.slotCount) {
				return;

			}
			slotOffsetLoc = page.getSlotStart( (short) ++start);
		}
		while (data[slotOffsetLoc + 1] != clusterInfo.secondClear &&
			   data[slotOffsetLoc] == clusterInfo.firstClear || data[slotOffsetLoc] == clusterInfo.deletedMark);
		short startPosition = slotOffsetLoc;
		int lengthLoc = blockInfo.pageSize - clusterInfo.trailerSize -
						start * clusterInfo.slotSize;
		for (int i = start; i <= page.slotCount; i++) {
			int length = 0;
			slotOffsetLoc = page.getSlotStart( (short) start);
			// A deleted slot shrinks to headerSize bytes and a link slot to linkSize: a 50-byte
			// deleted record with headerSize 1 frees 49 bytes.
			if (data[slotOffsetLoc] == clusterInfo.deletedMark) {
				length = clusterInfo.headerSize;
			}
			else if (data[slotOffsetLoc] == clusterInfo.linkMark) {
				length = clusterInfo.linkSize;
			}
			else if (i == page.slotCount) {
				length = ByteCodec.decodeShortAt(data, (short) 0) -
						 slotOffsetLoc;
			}
			else {
				length = page.getSlotStart( (short) (start + 1)) -
						 slotOffsetLoc;
			}
			page.copyRecord(data, slotOffsetLoc, startPosition, length);
			page.setSlotOffset( (short) (start - 1), startPosition);
			page.writeBytes(lengthLoc, ByteCodec.encodeShortValue(startPosition));
			startPosition += length;
			start++;
			lengthLoc -= clusterInfo.slotSize;
		}
		page.setDataStart(startPosition);
	}

	/**
	 * Closes the gap at once by copying all later records to just after the deleted mark and
	 * lowering their slot entries, so no compact is needed.
	 */
	public PageCursor deleteRecord(short slotNo, boolean asSelectedInTransactionList) throws DatabaseException {
		if (slotNo > page.slotCount) {
			throw new DatabaseException("DSE2007", new Object[] {new Integer(slotNo)});
		}
		byte[] data = page.getData();
		if (asSelectedInTransactionList) {
			assertNotDeleted(slotNo, data);
		}
		short slotOffset = page.getSlotStart(slotNo);
		Object pageKey = null;
		boolean linkOverflowFlag = false;
		if (data[slotOffset] == clusterInfo.linkMark) {
			pageKey = readLinkedRecord(slotNo, slotOffset, data);
			linkOverflowFlag = true;
		}
		page.recordCount--;
		page.writeByte(slotOffset, clusterInfo.deletedMark);
		boolean lastSlot = slotNo == page.slotCount;
		short dataStart = ByteCodec.decodeShortAt(data, (short) 0);
		short recordLength = (short) ( (lastSlot ? dataStart : page.getSlotStart( (short) (slotNo + 1))) -
									  slotOffset);
		if (!lastSlot) {
			// shift the following records so that only the deleted mark byte stays
			byte[] nextRecord = extractRecordBytes( (short) (slotNo + 1), data);
			page.writeBytes(slotOffset + 1, nextRecord);
			// Only the mark byte stays, so after deleting a 100-byte record at 400, a record at
			// 500 moves to 401.
			int movement = recordLength - 1;
			int start = slotNo + 1;
			int slotOffsetLoc = blockInfo.pageSize - clusterInfo.trailerSize -
							  (start * clusterInfo.slotSize);
			short lastSlotOffset = page.getLastSlotIndex();
			for (int i = start; i <= lastSlotOffset; i++) {
				short offset = (short) (page.getSlotStart( (short) i) - movement);
				page.setSlotOffset( (short) (i - 1), offset);
				page.writeBytes(slotOffsetLoc, ByteCodec.encodeShortValue(offset));
				slotOffsetLoc -= clusterInfo.slotSize;
			}
		}
		page.setDataStart( (short) (dataStart - recordLength + 1));
		// The PageKey was read before the shift overwrote the link bytes, and the shift is
		// complete when this throws.
		if (linkOverflowFlag) {
			throw new DatabaseException("DSE2005", new Object[] {pageKey});
		}

		boolean morePreviousTentatives = false;
		boolean moreNextTentatives = false;
		return new PageCursor(page, page.recordCount, page.slotCount, morePreviousTentatives, moreNextTentatives,
							  linkOverflowFlag);
	}

	/**
	 * Free space is the gap between the data start and the slot entries: pageSize 4096, data start
	 * 1000, 10 slots of 2 bytes and trailerSize 4 leave 3072.
	 */
	public int getFreeSpace() throws DatabaseException {
		return blockInfo.pageSize - ByteCodec.decodeShortAt(page.getData(), (short) 0) -
				(clusterInfo.slotSize * page.slotCount) - clusterInfo.trailerSize;
	}

}
