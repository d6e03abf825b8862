/*
 * Scans the shared attachment download queue under Cache.lock for a queued transaction whose first
 * extra-info element equals the given message, then asks the thread manager to cancel that
 * message's task.
 */
package com.ms.engage.handler;

import android.os.Process;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.ThreadModelQ;
import com.ms.engage.model.ThreadModel;

import ms.imfusion.comm.MTransaction;

/**
 * spawns a thread to cancel incomplete attachment downloads
 */

 public final class CancelDownloadThread extends Thread {

	 public final EngageMMessage message;
	 public final TransactionQManager manager;

    public CancelDownloadThread(TransactionQManager manager, EngageMMessage message) {
        this.message = message;
        this.manager = manager;
    }

    @Override
    public final void run(){

		// Runs at background priority so the scan does not compete with foreground work.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		synchronized (Cache.lock) {

			try {

				ThreadModelQ downloadQueue = TransactionQManager.downloadAttQueue;
				if(downloadQueue !=null && downloadQueue.size() >0){
					for(int i=0;i < downloadQueue.size();i++){

						ThreadModel downloadThreadModel = downloadQueue.get(i);
						if(downloadThreadModel !=null){

							MTransaction downloadTransaction = downloadThreadModel.getTransaction();
							if(downloadTransaction !=null){

								// Each transaction's extraInfo must be an Object[] whose first
								// element is an EngageMMessage; anything else throws, the
								// exception is printed, and the scan ends.
								Object[] extraObject = (Object[]) downloadTransaction.extraInfo;
								EngageMMessage tempMessage = (EngageMMessage) extraObject[0];

								if(tempMessage !=null){

									if(message.equals(tempMessage)){
										// Already downloading exists , so cancel it.
										manager.getThreadManagerInstance().cancelDownloadThread(message.task);
										// Only the first matching entry triggers a cancel.
										break;
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

}
