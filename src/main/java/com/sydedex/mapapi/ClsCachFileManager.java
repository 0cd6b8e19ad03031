/*
 * Caches map tile bytes in two app-private files: Data.dat holds tile bytes appended end to end,
 * and Index.dat holds fixed-length text records "zoom-x-y,offset,length" padded with commas. The
 * constructor opens every stream and starts a background thread that reads Index.dat into an
 * in-memory list kept sorted by a numeric key. While that thread runs, `active` stays true and
 * both addTileToLocal and getTileFromCach refuse to work. Lookups bisect the list and then read
 * the stored byte range through a read-only RandomAccessFile. saveCachFile stops the loader and
 * closes every stream, so it has to be the last call on an instance.
 */
package com.sydedex.mapapi;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ClsCachFileManager {

	/**
	 *已经缓存的图片的总字节数
	 */
	static public int iTotalByteCount = 0;
	
	/**
	 *已经缓存的图片数
	 */
	static public int iCurCashTileCount = 0;
 
	/**
	 * addIndex keeps this sorted ascending by lIndex, so items with an equal lIndex sit next to
	 * each other.
	 */
	private List<ClsIndexItem> indexItems = null;
	private Context context = null;
	
	/**
	 * Starts true, so reads and writes are refused until the loader finishes. The loader clears it
	 * when it is done, and saveCachFile clears it to stop the loader early.
	 */
	private boolean active = true;
	
	private Thread loadThread = null;
	private FileOutputStream dataFileOutput = null;
	/**
	 * Read-only handle on Data.dat used by readCachData; the append streams write to the same
	 * file.
	 */
	private RandomAccessFile dataFile = null;
	private BufferedOutputStream bufferedDataOutput = null;
	private FileInputStream indexInput = null;
	private FileOutputStream indexOutput = null;
	private BufferedOutputStream bufferedIndexOutput = null;
	private Mediator.LoadCallback listener = null;
	
	public ClsCachFileManager(Context context, Mediator.LoadCallback l)
	{
		
		this.context = context;
		this.listener = l;
		
		// A missing Index.dat leaves indexInput null. The loader then marks loading as finished at
		// once, with an empty list and no callback.
		try {
			// 打开索引文件的输入流
			indexInput = this.context.openFileInput("Index.dat");
		} catch (FileNotFoundException e) {
			
		}
		
		// 加载缓存的索引
		if(indexItems == null)
			indexItems = new ArrayList<ClsIndexItem>();

		try {
			// 打开数据文件的输出流
			dataFileOutput = this.context.openFileOutput("Data.dat",
					Context.MODE_APPEND);
		} catch (FileNotFoundException e) {

		}
		try {
			// 打开索引数据输出流
			indexOutput = this.context.openFileOutput("Index.dat",
					Context.MODE_APPEND);
		} catch (FileNotFoundException e) {

		}
		try {
			// Opened after openFileOutput has created Data.dat, so the read-only open finds the
			// file even on first use.
			dataFile = new RandomAccessFile(context.getFileStreamPath("Data.dat"),"r");
		} catch (FileNotFoundException e) {
		}
		
		loadThread = new Thread(new Runnable(){
			@Override
			public void run() {
				// 读取索引文件，并重新建立索引
				byte[] bufferIndex = null;
				if (indexInput != null) {
	
					// 文件总字节数
					try {
						// Seeds the shared byte counter with the data file's length, so offsets
						// for newly appended tiles continue from the end of the file.
						iTotalByteCount = (int) dataFile.length();
						indexInput.reset();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
	
					// 每次读取的字节数
					bufferIndex = new byte[ConfigableConst.indexItemLength];
					int iReadCount = -1;
					int i = 0;
					while (true) {
						try {
							iReadCount = indexInput.read(bufferIndex);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						if (iReadCount < 0) {
							break;
						}
						String str = "";

						i++;

						// 处理
						if (bufferIndex != null) {
							// A record such as "5-12-3,1000,200,,,," splits into key, offset and
							// length; split drops the trailing empty strings left by the padding.
							str = new String(bufferIndex);
							String[] strs = str.split(",");
							if (strs != null && strs.length >= 3) {
								ClsIndexItem item = new ClsIndexItem();
								item.strKey = strs[0];
								try {
									item.iBeginByteLocation = Integer
											.parseInt(strs[1]);
									item.iByteLength = Integer.parseInt(strs[2]);
								} catch (NumberFormatException e) {
									// A record whose offset or length is not a number is skipped
									// without being counted.
									continue;
								}

								int x = 0;
								int y = 0;
								int zoom = 0;
								String[] strKeys = strs[0].split("-");
								if (strKeys != null && strKeys.length >= 3) {
									boolean bParsed = true;
									try {
										zoom = Integer.parseInt(strKeys[0]);
										x = Integer.parseInt(strKeys[1]);
										y = Integer.parseInt(strKeys[2]);
										//大数存储
										item.lIndex = getUniqueLongKey(x, y, zoom);
									} catch (Exception e) {
										bParsed = false;
									}
									// Passes false so records read from Index.dat are not written
									// back to it. The tile count rises only when the item is
									// actually inserted.
									if(bParsed && addIndex(item, false)){
										iCurCashTileCount++;
									}
								}
							}
						}
						// Pauses 250 ms after every 250 records.
						if(i==250){
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							i=0;
						}
						// saveCachFile clears active to end loading before the file is exhausted.
						if(active==false){
							break;
						}
					}// end of while
					// The listener is notified even when loading ended early.
					active = false;
					if(listener!=null){
						listener.onIndexLoaded();
					}
					if (indexInput != null) {
						try {
							indexInput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} else {
					active = false;
				}
			}});
		loadThread.start();
		
		// 输出流
		bufferedDataOutput = new BufferedOutputStream(dataFileOutput);
		bufferedIndexOutput = new BufferedOutputStream(indexOutput);
	}
	
	/**
	 * 函数说明： 
	 * 根据图块信息从本地索引文件中找出对应图块的索引号
	 * 
	 * @param lIndex
	 *            图块的唯一数字号
	 * @param strKey
	 *            图块的唯一标识
	 * @return 主索引的索引号（在listIndex中的序号）， 返回-1表示未找到,其它表示找到了
	 */
	public long findIndex(long lIndex, String strKey) {
		// 离散
		if(indexItems==null){
			return -1;
		}
		int iCount = indexItems.size();
		if (iCount == 0) {
			return -1;
		}
		
		ClsIndexItem itemFirst = indexItems.get(0);
		if(itemFirst.lIndex==lIndex){
			return findSameKeyPosition(0, lIndex, itemFirst.strKey);
		} else if(itemFirst.lIndex>lIndex){
			return -1;
		}
		
		ClsIndexItem itemEnd = indexItems.get(iCount-1);
		if(itemEnd.lIndex==lIndex){
			return findSameKeyPosition(iCount-1, lIndex, itemEnd.strKey);
		} else if(itemEnd.lIndex<lIndex){
			return -1;
		} else {
			if(iCount==2){
				return -1;
			} else {
				// With 9 items, iMid is 4 and the search continues in positions 4..8 or 0..4. Both
				// bounds are inclusive and have already been compared.
				int iMid = (iCount - 1) / 2;
				ClsIndexItem itemMid = indexItems.get(iMid);
				if(itemMid.lIndex==lIndex){
					return findSameKeyPosition(iMid, lIndex, itemMid.strKey);
				} else if(itemMid.lIndex<lIndex){
					return findIndexBinary(iMid, iCount-1, lIndex);
				} else {
					return findIndexBinary(0, iMid, lIndex);
				}
			}
			
		}
	}

	/**
	 * 函数说明： 
	 * 根据图块索引号在索引列表中进行二分查找
	 * 
	 * @param iBegin
	 *            起始索引号
	 * @param iEnd
	 *            截止索引号
	 * @param lIndex
	 *            小图块数字号
	 * @return 如果找到则返回小图块索引号，否则返回-1
	 */
	private long findIndexBinary(long iBegin, long iEnd, long lIndex) {
		// Bounds are inclusive and the ends are compared first. The search ends with -1 once the
		// bounds are adjacent. For example, 4..8 probes 6, then 6..8 probes 7, then 7..8 is
		// adjacent.
		long iCur = -1;
		if (this.indexItems.get((int) iBegin).lIndex == lIndex) {
			return findSameKeyPosition(iBegin, lIndex, indexItems.get((int) iBegin).strKey);
		}
		if (this.indexItems.get((int) iEnd).lIndex == lIndex) {
			return findSameKeyPosition(iEnd, lIndex, indexItems.get((int) iEnd).strKey);
		}
		if(iBegin == iEnd-1){
			//相邻，不存在
			return -1;
		}
		iCur = (iBegin + iEnd) / 2;
		ClsIndexItem indexItemCur = this.indexItems.get((int) iCur);
		if (indexItemCur.lIndex == lIndex) {
			return findSameKeyPosition(iCur, lIndex, indexItemCur.strKey);
		}

		if (indexItemCur.lIndex < lIndex) {
			return findIndexBinary(iCur, iEnd, lIndex);
		} else {
			return findIndexBinary(iBegin, iCur, lIndex);
		}
	}
	
	/**
	 * Returns ipos when its key equals strKey. Otherwise it walks down and then up through the
	 * neighbouring items that share lIndex, stopping at the first different lIndex, and returns -1
	 * when no key in that run matches.
	 */
	private long findSameKeyPosition(long ipos, long lIndex, String strKey){
		
		ClsIndexItem item = indexItems.get((int) ipos);
		if(strKey.equals(item.strKey)){
			return ipos;
		}
		
		long iFirst = ipos + 1;
		long iSize = this.indexItems.size();
		for (long i = ipos - 1; i >= 0; i--) {
			item = indexItems.get((int) i);
			if (item.lIndex == lIndex) {
				if (strKey.equals(item.strKey)) {
					return i;
				}
			} else {
				break;
			}
		}
		
		for (long i = iFirst; i < iSize; i++) {
			item = indexItems.get((int) i);
			if (item.lIndex == lIndex) {
				if (strKey.equals(item.strKey)) {
					return i;
				}
			} else {
				break;
			}
		}
		return -1;
	}
	
	/**
	 * 添加索引
	 * @param item 索引项
	 * @param bnew 是否同时把索引写入索引文件
	 */
	public synchronized boolean addIndex(final ClsIndexItem item, boolean bnew){
		// A negative lIndex is rejected, and so is a null item.
		if(item==null || item.lIndex<0){
			return false;
		}
		if(indexItems==null){
			return false;
		}
		
		//排序插入
		boolean bInsert = true;
		
		// With bnew, the record is written to Index.dat first, and the in-memory insert happens
		// only if that write succeeds. An over-long record returns false with nothing stored.
		if(bnew)
		{
			byte[] data = getIndexByteArray(item.strKey, item.iBeginByteLocation, item.iByteLength);
			if(data==null){
				return false;
			}
			bInsert = addIndexData(data)>=0;
		}
		if(bInsert)
		{
			int size = indexItems.size();
			if(size==0){
				indexItems.add(item);
				return true;
			}
			if(size==1){
				if(indexItems.get(0).lIndex>item.lIndex){
					indexItems.add(0, item);
				} else {
					indexItems.add(item);
				}
				return true;
			}
			
			// This is a binary search for the insert point. While the item is larger than
			// list[low], it is appended if it is at least list[high], placed at high if low and
			// high are adjacent, and otherwise the range is halved. For keys 10,20,30,40 and an
			// item of 25: mid 1 gives low=1, mid 2 gives high=2, the bounds are now adjacent, and
			// 25 goes in at position 2.
			int low = 0;
			int high = size-1;
			while(item.lIndex>indexItems.get(low).lIndex){
				if(item.lIndex>=indexItems.get(high).lIndex){
					indexItems.add(item);
					return true;
				} else {
					if(high==low+1){
						indexItems.add(high, item);
						return true;
					}
					int mid = (low+high)/2;
					if(indexItems.get(mid).lIndex>item.lIndex){
						high = mid;
					}else{
						low = mid;
					}
				}
			}
			// Reached when the item is not larger than list[low], so it goes before the first key
			// that is greater than or equal to it.
			indexItems.add(low, item);
		}
		// False here means only that the Index.dat write failed.
		return bInsert;
	}
	
	public boolean addTileToLocal(Tile tile)
	{
		// Refuses while the index is still loading, and also once the tile count exceeds
		// maxCachedTileCount.
		if(active || iCurCashTileCount>ConfigableConst.maxCachedTileCount)
		{
			return false;
		}
		int len = appendData(tile.data);
		if (len == -1) {
			return false;
		} else {
			final ClsIndexItem item = new ClsIndexItem();
			item.strKey = getUniqueStringKey(tile.coordinate.X, tile.coordinate.Y, tile.coordinate.Zoom);
			item.lIndex = getUniqueLongKey(tile.coordinate.X, tile.coordinate.Y, tile.coordinate.Zoom);
			// appendData has already added len to the counter. For example, a total of 1000 plus a
			// 200-byte tile becomes 1200, so the tile begins at 1200 - 200 = 1000.
			item.iBeginByteLocation = iTotalByteCount - len;
			item.iByteLength = len;
			iCurCashTileCount++;
			return addIndex(item, true);
		}
	}
	
	/**
	 * 同步数据到文件
	 * 
	 * @param dataArray
	 *            需要同步的字节数组
	 * @return 本次同步数据字节数，失败返回-1
	 */
	synchronized private int appendData(byte[] dataArray) {
		int iWriteCount = -1;
		if (this.bufferedDataOutput != null) {
			try {
				// Flushing after every write makes the bytes visible right away to the separate
				// RandomAccessFile reader.
				bufferedDataOutput.write(dataArray);
				// 刷盘
				bufferedDataOutput.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			// 本次写入字节数
			iWriteCount = dataArray.length;
			iTotalByteCount += iWriteCount;
		}
		// Returns -1 with the counter unchanged when the stream is null or the write fails.
		return iWriteCount;
	}

	/**
	 * 同步索引信息到文件
	 * 
	 * @param dataArray
	 *            索引字节数组
	 * @return 本函数只返回1或-1(异常)
	 */
	synchronized public int addIndexData(byte[] dataArray) {
		if (this.bufferedIndexOutput != null) {
			try {
				bufferedIndexOutput.write(dataArray);
				// 刷盘
				bufferedIndexOutput.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			return -1;
		}

		return 1;
	}

	/**
	 *
	 * 函数说明：
	 * 根据下载的图块的索引号在该图块的起始位置读取指定的字节数
	 * 
	 * @param iBegin
	 *            该图块在大文件中的起始位置
	 * @param iLength
	 *            要读取的图块字节数
	 * @return 如果读取失败则返回null，否则返回读取到的字节数组
	 */
	synchronized public byte[] readCachData(int iBegin, int iLength) {
		if (iBegin < 0 || iLength<=0) {
			return null;
		}
		// Offsets at or past the current data end are rejected before any seek.
		if (iBegin >= iTotalByteCount) {
			return null;
		}
		byte[] bufferCashFile = new byte[iLength];
		try {
			dataFile.seek(iBegin);
			// A short read near the end of the file leaves the rest of the buffer zero-filled.
			dataFile.read(bufferCashFile);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return bufferCashFile;

	}

	/**
	 * 保存缓存到本地文件
	 */
	public void saveCachFile() 
	{
		// 停止加载索引
		active = false;
		// Waiting for the loader keeps it from reading indexInput or touching the list while the
		// streams close. After this method returns, no reads or appends succeed.
		try {
			if(loadThread.isAlive()){
				loadThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(dataFile!=null){
			try {
				dataFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bufferedDataOutput != null) {
			try {
				// 刷盘
				bufferedDataOutput.flush();
				bufferedDataOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (dataFileOutput != null) {
			try {
				// 刷盘
				dataFileOutput.flush();
				dataFileOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bufferedIndexOutput != null) {
			try {
				// 刷盘
				bufferedIndexOutput.flush();
				bufferedIndexOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (indexOutput != null) {
			try {
				// 刷盘
				indexOutput.flush();
				indexOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 函数说明： 
	 * 检查本地缓存中是否存在要显示的图块，如果有则并从缓存文件中读取到相关字节数组
	 * 
	 * @param tc
	 *            图块坐标
	 * @return 读取到的图块，如果没有则返回null
	 */
	public Tile getTileFromCach(Tile.TileCoordinate tc) {
		// 本地方案
		boolean bHasThisTile = false;
		int x = tc.X;
		int y = tc.Y;
		int zoom = tc.Zoom;

		long lIndex = getUniqueLongKey(x, y, zoom);
		String strKey = getUniqueStringKey(x, y, zoom);
		bHasThisTile = false;
		long lCurTileIndex = -1;

		// While the index loads, every request looks like a cache miss.
		if(active){
			//正在加载索引信息
			return null;
		}
		
		// 在索引信息中遍历查找
		lCurTileIndex = findIndex(lIndex, strKey);
		if (lCurTileIndex >= 0) {
			bHasThisTile = true;
		}

		Tile tile = null;
		if (bHasThisTile) {
			// findIndex returns a position in indexItems, and that item's offset and length select
			// the bytes in Data.dat.
			ClsIndexItem indexItem = indexItems.get((int) lCurTileIndex);
			if (indexItem != null) {
				// 在本地文件中读取数据
				byte[] dataArray = readCachData(indexItem.iBeginByteLocation,
						indexItem.iByteLength);

				if (dataArray != null) {
					// 读取到数据
					tile = new Tile(tc);
					tile.loadData(dataArray);
				}
			}
		}
		
		return tile;
	}
	
	/**
	 * 函数说明： 
	 * 根据图块X、Y、级别生成唯一数字号
	 * 
	 * @param x
	 *            图块X号
	 * @param y
	 *            图块Y号
	 * @param zoom
	 *            图块级别
	 * @return 唯一数字号
	 */
	public long getUniqueLongKey(int x, int y, int zoom) {
		// Concatenates the decimal digits, so zoom 5, x 12, y 3 gives "5123", which parses to
		// 5123. A negative x or y puts a '-' in the middle, and parseLong throws
		// NumberFormatException; the index loader catches this.
		return Long.parseLong("" + zoom + x + y);
	}

	/**
	 * 函数说明： 
	 * 根据图块X、Y、级别生成唯一字符串
	 * 
	 * @param x
	 *            图块X号
	 * @param y
	 *            图块Y号
	 * @param zoom
	 *            图块级别
	 * @return 唯一字符串
	 */
	public String getUniqueStringKey(int x, int y, int zoom) {
		return zoom + "-" + x + "-" + y;
	}

	/**
	 * 根据图块坐标生成对应的索引字节数组，供添加索引使用
	 * @param strTemp 图块的唯一字符串
	 * @param iBegByteLoc 图块在本地文件中的起始位置字节数
	 * @param iByteLenTile 图块字节数
	 * @return 返回索引字节数组
	 */
	public byte[] getIndexByteArray(final String strTemp,
			final int iBegByteLoc, final int iByteLenTile) {
		StringBuilder strBuil = new StringBuilder();

		strBuil.append(strTemp);
		strBuil.append(",");
		strBuil.append(iBegByteLoc);
		strBuil.append(",");
		strBuil.append(iByteLenTile);

		int length = strBuil.length();

		// Pads with commas to exactly indexItemLength characters so the loader can read fixed-size
		// records. For example, with a length of 20, "5-12-3,1000,200" (15 chars) gets 5 commas. A
		// longer record returns null, and addIndex then fails.
		if (length < ConfigableConst.indexItemLength) {
			int s = ConfigableConst.indexItemLength - length;
			for (int i = 0; i < s; i++) {
				strBuil.append(",");
			}
		} else if (length > ConfigableConst.indexItemLength) {
			return null;
		}

		return strBuil.toString().getBytes();
	}
}
