/*
 * Holds the parameters of one browser command so they can be passed between components.
 * BrowserCommandTrans wraps a command as a Parcelable. It writes the whole object with
 * writeSerializable and reads it back in its Parcel constructor, so the receiving side gets a
 * deserialized copy rather than the same instance.
 */
package com.lanreza.vidmate.browser.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanreza.vidmate.download.VideoTask;

import java.io.Serializable;

/**
 * Carried through a Parcel by BrowserCommandTrans as one serialized object. Every field,
 * VideoTask included, must be serializable or writeSerializable fails.
 */
public class BrowserCommand implements Serializable {

	private int type;
	private int position;
	private String url;
	private String title;
	private boolean fromMenu;

	private String referer;
	private String source;
	private boolean showDialog;
	private VideoTask videoTask;

	/**
	 * Stores each argument as given, without checks.
	 */
	public BrowserCommand(int type, int position, String url, String title,
			boolean fromMenu, String referer, String source,
			boolean showDialog, VideoTask videoTask) {
		this.type = type;
		this.position = position;
		this.url = url;
		this.title = title;
		this.fromMenu = fromMenu;
		this.referer = referer;
		this.source = source;
		this.showDialog = showDialog;
		this.videoTask = videoTask;
	}

	public int getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getReferer() {
		return referer;
	}

	public String getSource() {
		return source;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public VideoTask getVideoTask() {
		return videoTask;
	}

	/**
	 * Parcel wrapper: the command goes in and out as a single serializable value, so no
	 * field-by-field write and read order has to be kept in step.
	 */
	public static class BrowserCommandTrans implements Parcelable {
		private BrowserCommand command;

		public BrowserCommandTrans(BrowserCommand command) {
			this.command = command;
		}

		public BrowserCommand getCommand() {
			return command;
		}


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeSerializable(this.command);
		}

		/**
		 * Read counterpart of writeToParcel, reached through CREATOR when the Parcel is unpacked.
		 */
		protected BrowserCommandTrans(Parcel in) {
			this.command = (BrowserCommand) in.readSerializable();
		}

		public static final Parcelable.Creator<BrowserCommandTrans> CREATOR = new Creator<BrowserCommandTrans>() {


			@Override
			public BrowserCommandTrans createFromParcel(Parcel in) {
				return new BrowserCommandTrans(in);
			}

			@Override
			public BrowserCommandTrans[] newArray(int size) {
				return new BrowserCommandTrans[size];
			}


		};


	}
}
