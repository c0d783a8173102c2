/*
 * Tracks mobile data spent in each 30-day period against a quota supplied by the updater, and
 * decides whether an export or network test may run. Each public entry point first rolls the
 * period over, resetting usage to zero once 30 days have passed since the stored start time. It
 * then estimates the bytes the operation will send, including header overhead. Finally, under a
 * class lock, it compares that estimate with the remaining quota and adds it to the stored usage
 * only when it fits. The start time and usage are stored as strings in the shared configuration
 * preferences.
 */
package com.pritavex.utilities;

import android.content.Context;

import com.pritavex.utilities.dsc.TUUpdaterFactory;

public class TUMobileMonthlyQuota {

	/**
	 * 30 days in milliseconds, which is 2,592,000,000. numberOfDaysForQuota is a compile-time
	 * constant, so reading it before its declaration still gives 30.
	 */
	static long numberOfMillisecondsQuota = TUMobileMonthlyQuota.numberOfDaysForQuota * (24*60*60*1000); 
	
	/**
	 * fileSize is the raw payload; it is inflated by TCP overhead before the check. True means the
	 * estimate has already been charged against usage.
	 */
	public static boolean adjustMonthlyQuotaForExport(Context cont, long fileSize) {
		hasSpecifiedPeriodofDaysElapsed(cont);
		long actualBytes = roughNetworkFileSizeInBytesGiven(fileSize);
		return canExecuteOperation(cont, actualBytes);
	}
	
	/**
	 * Response packets, download and upload are charged as one sum, so either the whole estimate
	 * fits and is recorded, or nothing is charged.
	 */
	public static boolean adjustMonthlyQuotaForThroughputTest(Context cont, int numberOfServerResponseTestPackets,int serverResponseTestPacketSize, long totalDownloadTestSize, long totalUploadTestSize) {
		hasSpecifiedPeriodofDaysElapsed(cont);
		long tSize = getTotalExpectedNetworkTraffic(numberOfServerResponseTestPackets, serverResponseTestPacketSize,totalDownloadTestSize, totalUploadTestSize);
		return canExecuteOperation(cont, tSize);
	}
	
	public static boolean adjustMonthlyQuotaForSRTest(Context cont, int numberOfServerResponseTestPackets,int serverResponseTestPacketSize) {
		hasSpecifiedPeriodofDaysElapsed(cont);
		long tSize = roughResponseTestSize(numberOfServerResponseTestPackets, serverResponseTestPacketSize);
		return canExecuteOperation(cont, tSize);
	}
	
	static final int MAX_TCP_PAYLOAD_SIZE = 1500; 
	static final int UDP_IP_HEADER_SIZE = 28;
	static final int TCP_IP_HEADER_SIZE = 40;
	static final long numberOfDaysForQuota = 30; //30 days
	
	/**
	 * 
	 * gets the initial time set when the quota was first initialized, storing the current time if none was set yet
	 * @param cont
	 * @return start time of the quota period in milliseconds
	 */
	private static long getTotalMonthlyQuotaStartTime(Context cont)
	{
		// The first call stores the current time, which starts the first period. A stored value
		// that is not a number makes parseLong throw.
		String totalQuotaStartTime = TUConfiguration.getValueFromPreferenceKey(cont, TUConfiguration.sharedPreferenceMonthlyCellQuotaStartTimeKey);
		long startTime = System.currentTimeMillis();
		if (totalQuotaStartTime != null) 
		{
			startTime = Long.parseLong(totalQuotaStartTime);
		}
		else
		{
			TUConfiguration.setValueFromPreferenceKey(cont, TUConfiguration.sharedPreferenceMonthlyCellQuotaStartTimeKey, String.valueOf(startTime));
		}
		return startTime;
	}
	
	private static void setTotalMonthlyQuotaStartTime(Context cont)
	{
		String startTime = String.valueOf(System.currentTimeMillis());
		TUConfiguration.setValueFromPreferenceKey(cont, TUConfiguration.sharedPreferenceMonthlyCellQuotaStartTimeKey, startTime);
	}
	
	/**
	 * 
	 * gets the initial time set when the quota was first initialized, then compares it to current time, if more than a month, it resets the current quota logs.
	 * @param cont
	 * @return time period is up
	 */
	private static boolean hasSpecifiedPeriodofDaysElapsed(Context cont)
	{
		long startTime = getTotalMonthlyQuotaStartTime(cont);
		long currentTime = System.currentTimeMillis();
		long timeDiff = currentTime - startTime;
		
		// For example, a start of 0 and a current time of 2,592,000,000 ms rolls over, while one
		// millisecond less does not. The new period starts at the current time, not at the start
		// plus 30 days.
		if(timeDiff >= numberOfMillisecondsQuota)
		{
			setTotalMonthlyQuotaStartTime(cont);
			resetQuota(cont);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private static long getTotalMonthlyQuota(Context cont)
	{
		return TUUpdaterFactory.getATuUpdater(cont).getMobileMonthlyQuota();
	}
	
	/**
	 * 
	 * @param cont
	 * @return the amount of bytes that were used for this quota period
	 */
	private static long getMonthlyQuotaUsed(Context cont)
	{
		String totalQuotaUsed = TUConfiguration.getValueFromPreferenceKey(cont,TUConfiguration.sharedPreferenceCurrentMonthlyCellUsageKey);
		if(null==totalQuotaUsed)
		{
			TUConfiguration.setValueFromPreferenceKey(cont, TUConfiguration.sharedPreferenceCurrentMonthlyCellUsageKey,"0");
			totalQuotaUsed="0";
		}
		return Long.parseLong(totalQuotaUsed);
	}

	/**
	 * Synchronized so that two callers cannot both read the same remaining amount and both be
	 * charged against it.
	 */
	private static synchronized boolean canExecuteOperation(Context cont, long fileSize) 
	{
		long left = getQuotaLeft(cont);
		// A request exactly equal to the remainder is allowed and leaves zero.
		if (left >= fileSize) 
		{
			adjustQuota(cont, fileSize);
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	// returns a value in bytes for left of quota
	private static long getQuotaLeft(Context cont) 
	{
		// Negative when the quota is below the recorded usage; in that case every request, even
		// one of zero bytes, is refused.
		return getTotalMonthlyQuota(cont) - getMonthlyQuotaUsed(cont);
	}
	
	private static void adjustQuota(Context cont, long fileSize) {
		long curr = getMonthlyQuotaUsed(cont);
		TUConfiguration.setValueFromPreferenceKey(cont, TUConfiguration.sharedPreferenceCurrentMonthlyCellUsageKey, String.valueOf(curr+fileSize));
	}
	
	private static void resetQuota(Context cont)
	{
		TUConfiguration.setValueFromPreferenceKey(cont, TUConfiguration.sharedPreferenceCurrentMonthlyCellUsageKey, "0");
	}

	private static long getTotalExpectedNetworkTraffic(
			int numberOfServerResponseTestPackets,
			int serverResponseTestPacketSize, long totalDownloadTestSize,
			long totalUploadTestSize) {
		return roughResponseTestSize(numberOfServerResponseTestPackets, serverResponseTestPacketSize)
				+ totalThroughputTestSize(totalDownloadTestSize, totalUploadTestSize);
	}
	
	private static long roughResponseTestSize(
			int numberOfServerResponseTestPackets,
			int serverResponseTestPacketSize) {
		// Each UDP packet adds 28 header bytes; for example, 10 packets of 100 bytes count as
		// 1,280.
		return (long) numberOfServerResponseTestPackets * (serverResponseTestPacketSize + UDP_IP_HEADER_SIZE);
	}


	
	private static long totalThroughputTestSize(long totalDownloadTestSize, long totalUploadTestSize){
		return roughNetworkFileSizeInBytesGiven(totalDownloadTestSize) + roughNetworkFileSizeInBytesGiven(totalUploadTestSize);
	}
	
	// input a total file size and get the rough amount of bytes attributed to that
	private static long roughNetworkFileSizeInBytesGiven(long totalFileSize) {
		
		// Zero stays zero, so an empty transfer costs nothing.
		if (totalFileSize != 0) {
			int maxTCPPayloadSize = MAX_TCP_PAYLOAD_SIZE;
			// A file no larger than one payload is treated as segments of its own size.
			if (totalFileSize <= maxTCPPayloadSize) {
				maxTCPPayloadSize = (int) totalFileSize;
			}
			// Full segments plus one partial plus three extra packets. For example, 3,000 bytes
			// gives 2+1+3 = 6 packets times 1,540 = 9,240 bytes, and 100 bytes gives 5 packets of
			// 140 = 700 bytes.
			long roughTCPPacketNumber = totalFileSize / maxTCPPayloadSize + 1 + 3;
			long actualBytes = roughTCPPacketNumber * (TCP_IP_HEADER_SIZE + maxTCPPayloadSize);
			totalFileSize = actualBytes;
		}
		
		return totalFileSize;
	}
		
}
