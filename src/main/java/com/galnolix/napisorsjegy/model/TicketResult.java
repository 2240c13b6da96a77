package com.galnolix.napisorsjegy.model;

public class TicketResult {
	
	private long mCanScratch;
	private long mCanVote;
	private long mPrizeType;
	private long mDidWin;
	private long mCanDouble;
	
	/**
	 * Leaves the prize type at 0; use the five-argument form when it is known.
	 */
	public TicketResult(long canScratch, long didWin,
			long canDouble, long canVote){
		mCanScratch = canScratch;
		mDidWin = didWin;
		mCanDouble = canDouble;
		mCanVote = canVote;
	}

	/**
	 * Argument order puts prizeType between canDouble and canVote, unlike the field order.
	 */
	public TicketResult(long canScratch, long didWin,
			long canDouble, long prizeType, long canVote){
		mCanScratch = canScratch;
		mDidWin = didWin;
		mCanDouble = canDouble;
		mPrizeType = prizeType;
		mCanVote = canVote;
	}
	
	
	public long getCanScratch(){
		return mCanScratch;
	}
	
	public long getPrizeType() {
		return mPrizeType;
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
