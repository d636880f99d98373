package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a field through {@link #getName()} and a collection of properties set via annotations
 * through {@link #getAnnotation(Class)}.
 */
public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Annotation> properties;

    /**
     * The map is stored as given. The of and build methods only ever pass an empty map or an
     * unmodifiable copy.
     */
    private FieldDescriptor(String name, Map<Class<?>, Annotation> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Creates a generic {@link FieldDescriptor} with the given {@code name}.
     *
     * <p>The field has no properties, see {@link #builder(String)} for constructing fields with
     * properties.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Annotation>emptyMap());
    }

    /**
     * Returns a new FieldDescriptor.Builder, which can be used to create FieldDescriptors with
     * properties.
     */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Returns the name of the field.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the corresponding annotation assigned to this field, or {@code null} if the field has
     * no annotation of the requested type.
     *
     * @param annotationType of the annotation to retrieve
     */
    public Annotation getAnnotation(Class<?> annotationType) {
        return properties.get(annotationType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        // Descriptors are equal only when the name and every annotation match. A descriptor from
        // of equals one built with no annotations, since both hold empty maps.
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the name hash and the property hash are combined with the
        // multiplier 31.
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{"
                + "name="
                + name
                + ", properties="
                + properties.values()
                + "}";
    }

    /**
     * A Builder class for {@link FieldDescriptor}.
     */
    public static final class Builder {

        private final String name;
        /**
         * Stays null until the first annotation is added, so a builder with no annotations builds
         * with the shared empty map.
         */
        private Map<Class<?>, Annotation> properties = null;

        Builder(String name) {
            this.name = name;
        }

        /**
         * Creates a {@link FieldDescriptor} with the given properties and the name assigned to the
         * builder.
         */
        public FieldDescriptor build() {
            // The map is copied, so annotations added to this builder after build do not change
            // descriptors already built.
            return new FieldDescriptor(
                    name,
                    properties == null
                            ? Collections.<Class<?>, Annotation>emptyMap()
                            : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        /**
         * Adds a property to the collection of properties.
         */
        public Builder addAnnotation(Annotation annotation) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // Keyed by annotation type, so adding a second annotation of the same type replaces
            // the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
