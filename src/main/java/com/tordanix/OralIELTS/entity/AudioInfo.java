/*
 * Serializable holder for one audio item: English and Chinese phrase and sentence text, the audio
 * file, speaker details, highlight and word list strings, the int fields NoPractice and is_fav,
 * and two more file names. Besides the plain getters and setters, WordsList() turns the raw word
 * list string into an array.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class AudioInfo implements Serializable {
	private int ID;
	private String PhraseCN;
	private String PhraseEN;
	private String SentenceCN;
	private String SentenceEN;
	private String AudioFile;
	private String AvatarUrl;
	private String SpeakerName;
	private String HighlightWords;
	private String WordsList;
	private int NoPractice;
	private int is_fav;
	private String LmFile;
	private String DicFile;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getPhraseCN() {
		return PhraseCN;
	}

	public void setPhraseCN(String phraseCN) {
		PhraseCN = phraseCN;
	}

	public String getPhraseEN() {
		return PhraseEN;
	}

	public void setPhraseEN(String phraseEN) {
		PhraseEN = phraseEN;
	}

	public String getSentenceCN() {
		return SentenceCN;
	}

	public void setSentenceCN(String sentenceCN) {
		SentenceCN = sentenceCN;
	}

	public String getSentenceEN() {
		return SentenceEN;
	}

	public void setSentenceEN(String sentenceEN) {
		SentenceEN = sentenceEN;
	}

	public String getAudioFile() {
		return AudioFile;
	}

	public void setAudioFile(String audioFile) {
		AudioFile = audioFile;
	}

	public String getHighlightWords() {
		return HighlightWords;
	}

	public void setHighlightWords(String highlightWords) {
		HighlightWords = highlightWords;
	}

	public int getNoPractice() {
		return NoPractice;
	}

	public void setNoPractice(int noPractice) {
		NoPractice = noPractice;
	}

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}

	public String getSpeakerName() {
		return SpeakerName;
	}

	public void setSpeakerName(String speakerName) {
		SpeakerName = speakerName;
	}

	public int getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}

	public String getLmFile() {
		return LmFile;
	}

	public void setLmFile(String lmFile) {
		LmFile = lmFile;
	}

	public String getDicFile() {
		return DicFile;
	}

	public void setDicFile(String dicFile) {
		DicFile = dicFile;
	}

	public String getWordsList() {
		return WordsList;
	}

	public void setWordsList(String wordsList) {
		WordsList = wordsList;
	}

	/**
	 * Example: "[\"a\",\"b\"]" is cut to "\"a\",\"b\"", loses its quotes to give "a,b" and splits
	 * into {"a", "b"}; spaces after commas are kept, so ", b" yields " b".
	 */
	public String[] WordsList() {
		String[] wordArray = null;
		// Null or empty text returns null, not an empty array.
		if (WordsList != null && !WordsList.isEmpty()) {
			// Takes the text between the first "[" and the first "]"; with no "[" the cut starts
			// at index 0, and with no "]" substring throws StringIndexOutOfBoundsException.
			wordArray = WordsList
					.substring(WordsList.indexOf("[") + 1,
							WordsList.indexOf("]")).replace("\"", "").split(",");
		}
		return wordArray;
	}

	@Override
	public String toString() {
		// NoPractice and is_fav are not printed.
		return "AudioModel [ID=" + ID + ", PhraseCN=" + PhraseCN
				+ ", PhraseEN=" + PhraseEN + ", SentenceCN=" + SentenceCN
				+ ", SentenceEN=" + SentenceEN + ",HighlightWords="
				+ HighlightWords + ", AudioFile=" + AudioFile + ", AvatarUrl="
				+ AvatarUrl + ", SpeakerName=" + SpeakerName + ",WordsList="
				+ WordsList + ",LmFile = " + LmFile + ",DicFile = " + DicFile
				+ "]";
	}

}
