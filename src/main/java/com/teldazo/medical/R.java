package com.teldazo.medical;

public final class R {
	public static final class xml{
		public static final int filepaths=0x7f050000;
	}
	public static final class string{
		public static final int app_name=0x7f07015e;
	}
	public static final class color{
		public static final int title_backgroudcolor=0x7f0c0146;
		public static final int white=0x7f0c015f;
	}
}
