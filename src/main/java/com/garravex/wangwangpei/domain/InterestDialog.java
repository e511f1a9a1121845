/*
 * Public-field holder for a grouped interest picker whose children are compared by their String
 * it_id.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class InterestDialog {
	public String parent_name;
	public String icon;
	public int total_num;
	public int checked_num;
	public int is_custom;
	public String checked_it_id;
	public List<InterestDialogChild> child;

	public static class InterestDialogChild{
		public String it_id;
		public int ui_id;
		public boolean checked;
		public String name;
		public String color;
		public String background_color;

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			InterestDialogChild that = (InterestDialogChild) o;

			// it_id must be non-null on the receiver, because both equals and hashCode call
			// methods on it.
			return it_id.equals(that.it_id);
		}

		@Override
		public int hashCode() {
			return it_id.hashCode();
		}
	}
}
