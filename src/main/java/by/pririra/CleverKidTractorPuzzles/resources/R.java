package by.pririra.CleverKidTractorPuzzles.resources;

public final class R {
	private R() {
	}

	public static final class xml {
		private xml() {
		}

		public static final int provider_paths = 2131492864;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131296256;
	}
}
