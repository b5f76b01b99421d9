package com.taltaza.utils;

import com.taltaza.R;

/**
 * Project types. post_type_id holds the index as text; the arrays below are indexed by it.
 */
public class UtilsType {
    public static final int NATURE = 0;
    public static final int ANIMAL = 1;
    public static final int CULTURE = 2;
    public static final int PEOPLE = 3;

    public static final int[] resource = {R.drawable.ic_type_nature, R.drawable.ic_type_animal,
            R.drawable.ic_type_culture, R.drawable.ic_type_people};
    public static final int[] resource_string = {R.string.type_nature, R.string.type_animal,
            R.string.type_culture, R.string.type_people};
}
