package com.pritavex.nat.sdk;

import com.pritavex.qos.sdk.TTQoSSDK;

/**
 * Holds one snapshot of the QoS SDK's measurement results, taken when the object is built. Later
 * changes inside the SDK do not reach an existing instance, so a fresh object is needed for fresh
 * numbers.
 */
public class TNATTestResults
{
	/**
	 * Every field defaults to zero before the constructor copies values in, so zero is the
	 * starting value here, not a sign of a missing measurement.
	 */
	protected double downloadThroughput = 0.0;
	protected double uploadThroughput = 0.0;
	protected double averageJitter = 0.0;
	protected double maximumJitter = 0.0;
	protected double minimumJitter = 0.0;
	protected double averageLatency = 0.0;
	protected double maximumLatency = 0.0;
	protected double minimumLatency = 0.0;
	protected int numberOfPacketsSent = 0;
	protected int numberOfPacketsLost = 0;
	protected double packetLossPercentage = 0.0;
	protected double packetDiscardPercentage = 0.0;
	protected int numberOfDiscardedPackets = 0;
	protected int numberOfPacketsOutOfSequence = 0;

	/**
	 * Copies the current measurement results from the QoS SDK.
	 */
	TNATTestResults()
	{
		// Each value is read by its own call, one after another, so the fields are only a
		// consistent set if the SDK is not updating its results while this constructor runs.
		downloadThroughput = TTQoSSDK.getDownloadThroughputMeasurement();
		uploadThroughput = TTQoSSDK.getUploadThroughputMeasurement();

		averageJitter = TTQoSSDK.getAverageJitterResults();
		maximumJitter = TTQoSSDK.getMaximumJitterResults();
		minimumJitter = TTQoSSDK.getMinimumJitterResults();

		averageLatency = TTQoSSDK.getAverageLatency();
		maximumLatency = TTQoSSDK.getMaximumLatency();
		minimumLatency = TTQoSSDK.getMinimumLatency();

		numberOfPacketsSent = TTQoSSDK.getNumPacketsSent();
		numberOfPacketsLost = TTQoSSDK.getNumberofPacketsLost();
		packetLossPercentage = TTQoSSDK.getPacketLossPercentage();
		
		// The discard count and discard percentage are read separately. The class does not derive
		// either one from the other, or from the packets-sent count.
		numberOfDiscardedPackets = TTQoSSDK.getPacketsDiscarded();
		packetDiscardPercentage = TTQoSSDK.getPacketDiscardPercentage();

		numberOfPacketsOutOfSequence = TTQoSSDK.getPacketsOutOfSequence();
	}

	/**
	 * Retrieves the download throughput of the link.
	 *
	 * @return Download throughput
	 */
	public double getDownloadThroughput()
	{
		return downloadThroughput;
	}

	/**
	 * Retrieves the upload throughput of the link.
	 *
	 * @return Upload throughput
	 */
	public double getUploadThroughput()
	{
		return uploadThroughput;
	}

	/**
	 * Retrieves the average jitter of the link
	 *
	 * @return Average jitter
	 */
	public double getAverageJitter()
	{
		return averageJitter;
	}

	/**
	 * Retrieves the maximum jitter on the link.
	 *
	 * @return Maximum jitter
	 */
	public double getMaximumJitter()
	{
		return maximumJitter;
	}

	/**
	 * Retrieves the minimum jitter on the link
	 *
	 * @return Minimum jitter
	 */
	public double getMinimumJitter()
	{
		return minimumJitter;
	}

	/**
	 * Retrieves the average latency (or ping) of the link
	 *
	 * @return Average latency
	 */
	public double getAverageLatency()
	{
		return averageLatency;
	}

	/**
	 * Retrieves the maximum latency (or ping) of the link
	 *
	 * @return Maximum latency
	 */
	public double getMaximumLatency()
	{
		return maximumLatency;
	}

	/**
	 * Retrieves the minimum latency of the link
	 *
	 * @return Minimum latency
	 */
	public double getMinimumLatency()
	{
		return minimumLatency;
	}

	/**
	 * Retrieves the total number of packets sent
	 *
	 * @return Number of packets sent
	 */
	public int getNumberOfPacketsSent()
	{
		return numberOfPacketsSent;
	}

	/**
	 * The total number of packets lost on the link
	 *
	 * @return Number of packets lost
	 */
	public int getNumberOfPacketsLost()
	{
		return numberOfPacketsLost;
	}

	/**
	 * The percentage of packets lost on the link
	 *
	 * @return The percent of packets lost
	 */
	public double getPacketLossPercentage()
	{
		return packetLossPercentage;
	}

	/**
	 * The percentage of packets discarded on the link
	 *
	 * @return The percent of packets discarded
	 */
	public double getPacketDiscardPercentage()
	{
		return packetDiscardPercentage;
	}

	/**
	 * The number of packets discarded on the link
	 *
	 * @return The number of packets discarded
	 */
	public int getNumberOfDiscardedPackets()
	{
		return numberOfDiscardedPackets;
	}

	/**
	 * The number of packets received out of sequence on the link
	 *
	 * @return The number of packets received out of sequence
	 */
	public int getNumberOfPacketsOutOfSequence()
	{
		return numberOfPacketsOutOfSequence;
	}
}
