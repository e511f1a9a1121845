/*
 * Groups interest options under a named parent, with a list of child options whose identity is
 * their integer id.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

public class Interest {
	
	private String parent_name;
	/**
	 * The list is held by reference and is null until set; getChild returns that same list, so
	 * changes made through it affect this Interest.
	 */
	private List<InterestChild> child;
	private int is_custom;

	public int getIs_custom() {
		return is_custom;
	}

	public void setIs_custom(int is_custom) {
		this.is_custom = is_custom;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}
	
	
	public String getParent_name() {
		return parent_name;
	}

	public void setChild(List<InterestChild> child) {
		this.child = child;
	}
	
	public List<InterestChild> getChild() {
		return child;
	}
	
	/**
	 * Serializable child option. Equality and hashing use only it_id, so the name and the checked
	 * and select flags play no part in set or map lookups.
	 */
	public static class  InterestChild implements Serializable{
		private int it_id;
		private String name;
		private boolean checked;
		private int ui_id;
		private boolean isSelect;
		
		private boolean isDefined; //是否是自定义选项
		private boolean isTipsShow; //是否要显示自定义选项的toast信息
		
		public void setIt_id(int it_id) {
			this.it_id = it_id;
		}
		
		public int getIt_id() {
			return it_id;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public void setChecked(boolean checked) {
			this.checked = checked;
		}
		
		public boolean getChecked() {
			return checked;
		}

		public int getUi_id() {
			return ui_id;
		}

		public void setUi_id(int ui_id) {
			this.ui_id = ui_id;
		}
		
		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public boolean isDefined() {
			return this.isDefined;
		}
		
		public void setDefined(boolean isDefined) {
			this.isDefined = isDefined;
		}
		
		public boolean isTipsShow() {
			return this.isTipsShow;
		}

		public void setTipsShow(boolean isTipsShow) {
			this.isTipsShow = isTipsShow;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			InterestChild that = (InterestChild) o;

			// Example: two children with it_id 7 but different names, or one checked and one not,
			// compare equal, so a HashSet keeps only the first and List.remove removes the first
			// match.
			return it_id == that.it_id;
		}

		@Override
		public int hashCode() {
			// Returns it_id itself, which matches equals, so equal children always share a hash.
			return it_id;
		}
	}
}
