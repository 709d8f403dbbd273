// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FireworkEffect {
	public enum Type {
		BALL,
		BALL_LARGE,
		STAR,
		BURST,
		CREEPER
	}

	public static final class Builder {
		private boolean flicker;
		private boolean trail;
		private Type type = Type.BALL;
		private final List<Color> colors = new ArrayList<Color>();
		private final List<Color> fadeColors = new ArrayList<Color>();

		Builder() {
		}

		public Builder with(Type type) {
			if (type == null) {
				throw new IllegalArgumentException("Cannot have null type");
			}
			this.type = type;
			return this;
		}

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		public Builder withColor(Color color) {
			if (color == null) {
				throw new IllegalArgumentException("Cannot have null color");
			}
			colors.add(color);
			return this;
		}

		public Builder withColor(Iterable<?> colors) {
			addAll(this.colors, colors);
			return this;
		}

		public Builder withFade(Color color) {
			if (color == null) {
				throw new IllegalArgumentException("Cannot have null color");
			}
			fadeColors.add(color);
			return this;
		}

		public Builder withFade(Iterable<?> colors) {
			addAll(this.fadeColors, colors);
			return this;
		}

		private static void addAll(List<Color> to, Iterable<?> from) {
			if (from == null) {
				throw new IllegalArgumentException("Cannot have null colors");
			}
			for (Object o : from) {
				if (!(o instanceof Color)) {
					throw new IllegalArgumentException(o + " is not a Color in " + from);
				}
				to.add((Color) o);
			}
		}

		public FireworkEffect build() {
			if (colors.isEmpty()) {
				throw new IllegalStateException("Must have at least one color");
			}
			return new FireworkEffect(flicker, trail, colors, fadeColors, type);
		}
	}

	private final boolean flicker;
	private final boolean trail;
	private final List<Color> colors;
	private final List<Color> fadeColors;
	private final Type type;

	private FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
		this.flicker = flicker;
		this.trail = trail;
		this.colors = Collections.unmodifiableList(new ArrayList<Color>(colors));
		this.fadeColors = Collections.unmodifiableList(new ArrayList<Color>(fadeColors));
		this.type = type;
	}

	public static Builder builder() {
		return new Builder();
	}

	public boolean hasFlicker() {
		return flicker;
	}

	public boolean hasTrail() {
		return trail;
	}

	public List<Color> getColors() {
		return colors;
	}

	public List<Color> getFadeColors() {
		return fadeColors;
	}

	public Type getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FireworkEffect)) {
			return false;
		}
		FireworkEffect e = (FireworkEffect) o;
		return flicker == e.flicker && trail == e.trail && type == e.type && colors.equals(e.colors) && fadeColors.equals(e.fadeColors);
	}

	@Override
	public int hashCode() {
		int h = (flicker ? 1 : 0) | (trail ? 2 : 0);
		h = 31 * h + type.hashCode();
		h = 31 * h + colors.hashCode();
		return 31 * h + fadeColors.hashCode();
	}

	@Override
	public String toString() {
		return "FireworkEffect{type=" + type + ",flicker=" + flicker + ",trail=" + trail + ",colors=" + colors + ",fadeColors=" + fadeColors + "}";
	}
}
