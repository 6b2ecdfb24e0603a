package talmedor.mobileschool.freeroom;

final class RoomLoadThread extends Thread {
	final freeroomjsActivity activity;

	RoomLoadThread(freeroomjsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Get state
		RoomStateLoader loader = new RoomStateLoader();
		String userId = activity.userId;
		String password = activity.password;
		// Log in first
		loader.keys.clear();
		loader.values.clear();
		loader.result.clear();
		loader.keys.add("username");
		loader.keys.add("password");
		loader.values.add(userId);
		loader.values.add(password);
		loader.result = loader.client.callSoap("login", loader.keys, loader.values);
        // Login counts only as a single "1". Otherwise roomStates is emptied, so every room shows a
        // network error.
        if(loader.result.size() == 1 && loader.result.get(0).equals("1"))
            activity.roomStates = loader.getRoomStates(activity.buildingCode,
			        activity.dateTimeText + ":00");
        else
            activity.roomStates.clear();
		// Update UI
		activity.runOnUiThread(new UpdateUiRunnable(this));
	}
}
