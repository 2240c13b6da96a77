package com.galnolix.napisorsjegy.model;

public class TicketResult {
	
	private long mCanScratch;
	private long mCanVote;
	private long mPriceType;
	private long mDidWin;
	private long mCanDouble;
	
	/**
	 * Leaves the price type at 0; use the five-argument form when it is known.
	 */
	public TicketResult(long canScratch, long didWin,
			long canDouble, long canVote){
		mCanScratch = canScratch;
		mDidWin = didWin;
		mCanDouble = canDouble;
		mCanVote = canVote;
	}

	/**
	 * Argument order puts priceType between canDouble and canVote, unlike the field order.
	 */
	public TicketResult(long canScratch, long didWin,
			long canDouble, long priceType, long canVote){
		mCanScratch = canScratch;
		mDidWin = didWin;
		mCanDouble = canDouble;
		mPriceType = priceType;
		mCanVote = canVote;
	}
	
	
	public long getCanScratch(){
		return mCanScratch;
	}
	
	public long getPriceType() {
		return mPriceType;
	}
	
	public long getDidWin() {
		return mDidWin;
	}
	
	public long getCanDouble(){
		return mCanDouble;
	}
	
	public long getCanVote(){
		return mCanVote;
	}
	
}
