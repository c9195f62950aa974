/*
 * Immutable result for one runtime permission: its name, whether it was granted and whether the
 * rationale should be shown. Equality and hash cover all three fields. So two results for the same
 * name with different grant or rationale state are different values.
 */
package com.rennonix.gamesdk.container.pictureselector.permissions;

public class Permission {
	public final String name;
	public final boolean granted;
	public final boolean shouldShowRequestPermissionRationale;

	/**
	 * Package-private; results built this way always report no rationale.
	 */
	Permission(String name, boolean granted) {
		this(name, granted, false);
	}

	Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
	}

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Permission that = (Permission) o;

		if (granted != that.granted) return false;
		if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) return false;
		// name must be non-null; a null name throws NullPointerException here and in hashCode.
		return name.equals(that.name);
	}

	@Override public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (granted ? 1 : 0);
		result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Permission{" +
				"name='" + name + '\'' +
				", granted=" + granted +
				", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
				'}';
	}
}
