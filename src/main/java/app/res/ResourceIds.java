/*
 * Holds zero-based position constants and int arrays of attribute ids, plus the MaterialCheckBox
 * styleable from the Material Components library, all as public static final members with no
 * methods or instance state. Java runs the field initializers and then the static block in text
 * order when the class is initialized, and that block gives the seven arrays declared without a
 * value (idsd and idsz4 through idsH4) their only assignment. Final on an array field fixes only
 * the reference, so every reader shares the same array objects and must not write into them. A
 * position constant is meaningful only with the array it indexes, and the class does not record
 * which constant belongs to which array.
 */
package app.res;

/**
 * Attribute index constants and attribute id arrays used when reading styled attributes.
 */
public final class ResourceIds {
    /**
     * Each indexXX value is a compile-time constant, so the compiler copies the number into every
     * class that reads it: a change here reaches callers only when they are recompiled, and
     * reading one of these constants does not by itself initialize ResourceIds. The value is a
     * zero-based array position, so indexA0 = 33 can only be read from an array of at least 34
     * entries.
     */
    public static final int indexA0 = 33;
    public static final int indexA1 = 8;
    public static final int indexA2 = 1;
    public static final int indexA3 = 12;
    public static final int indexA4 = 0;
    public static final int indexB0 = 34;
    public static final int indexB1 = 9;
    public static final int indexB2 = 2;
    public static final int indexB3 = 14;
    public static final int indexB4 = 1;
    public static final int indexC0 = 35;
    public static final int indexC1 = 10;
    public static final int indexC4 = 2;
    public static final int indexD0 = 37;
    public static final int indexD1 = 11;
    public static final int indexD3 = 0;
    public static final int indexE0 = 38;
    public static final int indexE1 = 12;
    public static final int indexE3 = 1;
    public static final int indexF0 = 39;
    public static final int indexF1 = 13;
    public static final int indexF3 = 2;
    /**
     * Many constants share a value: indexD3, indexG, indexH0, indexU, indexV1, indexW0, indexa1
     * and indexb3 are all 0, so two equal constants need not refer to the same attribute, and each
     * must be read against its own array.
     */
    public static final int indexG = 0;
    public static final int indexG1 = 14;
    public static final int indexG3 = 3;
    public static final int indexH = 1;
    public static final int indexH0 = 0;
    public static final int indexH1 = 15;
    public static final int indexH3 = 4;
    public static final int indexI = 2;
    public static final int indexI0 = 1;
    public static final int indexI1 = 18;
    public static final int indexI3 = 5;
    public static final int indexJ = 3;
    public static final int indexJ0 = 2;
    public static final int indexJ1 = 19;
    public static final int indexJ3 = 6;
    public static final int indexK = 4;
    public static final int indexK0 = 3;
    public static final int indexK3 = 7;
    public static final int indexL = 5;
    public static final int indexL0 = 4;
    public static final int indexL3 = 8;
    public static final int indexM = 6;
    public static final int indexM0 = 5;
    public static final int indexM1 = 1;
    public static final int indexM2 = 0;
    public static final int indexM3 = 9;
    public static final int indexN = 7;
    public static final int indexN1 = 2;
    public static final int indexN3 = 10;
    public static final int indexO = 8;
    public static final int indexO1 = 3;
    public static final int indexO3 = 11;
    public static final int indexP = 9;
    public static final int indexP1 = 4;
    public static final int indexP2 = 0;
    public static final int indexP3 = 12;
    public static final int indexQ1 = 5;
    public static final int indexQ2 = 1;
    public static final int indexQ3 = 13;
    public static final int indexR1 = 6;
    public static final int indexR2 = 2;
    public static final int indexR3 = 14;
    /**
     * The suffix does not fix an offset from the base letter: indexS and indexS2 are both 3 while
     * indexS1 is 7, and indexR2 is 2 while indexR3 is 14, so a new or missing constant cannot be
     * worked out from its neighbours.
     */
    public static final int indexS = 3;
    public static final int indexS1 = 7;
    public static final int indexS2 = 3;
    public static final int indexS3 = 15;
    public static final int indexT1 = 8;
    public static final int indexT2 = 4;
    public static final int indexT3 = 16;
    public static final int indexU = 0;
    public static final int indexU2 = 5;
    public static final int indexU3 = 17;
    public static final int indexV = 2;
    public static final int indexV1 = 0;
    public static final int indexV2 = 6;
    public static final int indexV3 = 18;
    public static final int indexW = 3;
    public static final int indexW0 = 0;
    public static final int indexW1 = 1;
    public static final int indexW2 = 7;
    public static final int indexW3 = 19;
    public static final int indexX = 4;
    public static final int indexX0 = 1;
    public static final int indexX1 = 2;
    public static final int indexX2 = 8;
    public static final int indexX3 = 20;
    public static final int indexY = 5;
    public static final int indexY1 = 3;
    public static final int indexY2 = 9;
    public static final int indexY3 = 21;
    public static final int indexZ = 6;
    public static final int indexZ1 = 4;
    public static final int indexZ3 = 22;
    public static final int indexa0 = 7;
    public static final int indexa1 = 0;
    public static final int indexa2 = 5;
    public static final int indexa4 = 23;
    public static final int indexb0 = 8;
    public static final int indexb2 = 6;
    public static final int indexb3 = 0;
    public static final int indexb4 = 24;
    public static final int indexc0 = 9;
    public static final int indexc1 = 0;
    public static final int indexc2 = 7;
    public static final int indexc3 = 1;
    public static final int indexc4 = 25;
    public static final int indexd0 = 10;
    public static final int indexd1 = 1;
    public static final int indexd2 = 8;
    public static final int indexd3 = 2;
    public static final int indexd4 = 26;
    public static final int indexe0 = 11;
    public static final int indexe2 = 9;
    public static final int indexe3 = 3;
    public static final int indexe4 = 27;
    public static final int indexf0 = 12;
    public static final int indexf3 = 4;
    public static final int indexf4 = 28;
    public static final int indexg0 = 13;
    public static final int indexg2 = 0;
    public static final int indexg3 = 5;
    public static final int indexg4 = 29;
    public static final int indexh0 = 14;
    public static final int indexh1 = 0;
    public static final int indexh2 = 1;
    public static final int indexh4 = 30;
    public static final int indexi0 = 15;
    public static final int indexi1 = 1;
    public static final int indexi2 = 2;
    public static final int indexi4 = 31;
    public static final int indexj0 = 16;
    public static final int indexj1 = 2;
    public static final int indexj2 = 3;
    public static final int indexj4 = 32;
    public static final int indexk0 = 17;
    public static final int indexk2 = 4;
    public static final int indexk4 = 33;
    public static final int indexl = 0;
    public static final int indexl0 = 18;
    public static final int indexl2 = 8;
    public static final int indexl4 = 34;
    public static final int indexm = 1;
    public static final int indexm0 = 19;
    public static final int indexm2 = 9;
    public static final int indexm4 = 35;
    public static final int indexn = 2;
    public static final int indexn0 = 20;
    public static final int indexn4 = 36;
    public static final int indexo = 3;
    public static final int indexo0 = 21;
    public static final int indexo2 = 0;
    public static final int indexo4 = 37;
    public static final int indexp = 4;
    public static final int indexp0 = 22;
    public static final int indexp2 = 1;
    public static final int indexp3 = 0;
    public static final int indexp4 = 38;
    public static final int indexq = 5;
    public static final int indexq0 = 23;
    public static final int indexq3 = 1;
    public static final int indexq4 = 39;
    public static final int indexr = 6;
    public static final int indexr0 = 24;
    public static final int indexr2 = 0;
    public static final int indexr3 = 2;
    public static final int indexr4 = 40;
    public static final int indexs = 7;
    public static final int indexs0 = 25;
    public static final int indexs1 = 0;
    public static final int indexs3 = 3;
    public static final int indexs4 = 41;
    public static final int indext0 = 26;
    public static final int indext1 = 1;
    public static final int indext2 = 0;
    public static final int indext3 = 4;
    public static final int indext4 = 42;
    public static final int indexu0 = 27;
    public static final int indexu1 = 2;
    public static final int indexu2 = 1;
    public static final int indexu3 = 5;
    /**
     * indext4 is 42 and indexu4 is 45, so this run of constants skips 43 and 44, and a position
     * cannot be found by counting letters from indexa4 = 23.
     */
    public static final int indexu4 = 45;
    public static final int indexv = 0;
    public static final int indexv0 = 28;
    public static final int indexv1 = 3;
    public static final int indexv3 = 6;
    public static final int indexv4 = 46;
    public static final int indexw = 1;
    public static final int indexw0 = 29;
    public static final int indexw1 = 4;
    public static final int indexw2 = 0;
    public static final int indexw3 = 7;
    public static final int indexw4 = 47;
    public static final int indexx0 = 30;
    public static final int indexx1 = 5;
    public static final int indexx2 = 1;
    public static final int indexx3 = 8;
    public static final int indexx4 = 48;
    public static final int indexy0 = 31;
    public static final int indexy1 = 6;
    public static final int indexy3 = 9;
    /**
     * indexy4 = 49 is the largest position in the class, so the array it is read from needs at
     * least 50 entries; only idsB (127 entries) and idsC3 (exactly 50, positions 0 to 49) are that
     * long.
     */
    public static final int indexy4 = 49;
    public static final int indexz0 = 32;
    public static final int indexz1 = 7;
    public static final int indexz2 = 0;
    public static final int indexz3 = 10;

    /**
     * 29 entries in ascending order, so valid positions run from 0 to 28, and an index such as 33
     * would throw ArrayIndexOutOfBoundsException on direct access. Inserting or removing an id in
     * the middle shifts every later entry by one, so any position constant used with this array
     * has to move with it.
     */
    public static final int[] idsa = {2130968648, 2130968656, 2130968657, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806,
            2130968807, 2130968860, 2130968877, 2130968878, 2130968902, 2130969124, 2130969130, 2130969138,
            2130969139, 2130969141, 2130969153, 2130969168, 2130969275, 2130969329, 2130969372, 2130969381,
            2130969382, 2130969490, 2130969493, 2130969571, 2130969581};
    /**
     * Single entry, so 0 is its only valid position. The same id is also the first entry of idsS0
     * and idsn1, so it is read at position 0 from each of those three arrays.
     */
    public static final int[] idsb = {16842931};
    public static final int[] idsc = {16843071};
    /**
     * Has no initializer here; the static block below assigns it exactly once, which is what the
     * compiler requires for a blank static final field.
     */
    public static final int[] idsd;
    public static final int[] idse = {2130968648, 2130968656, 2130968765, 2130969124, 2130969493, 2130969581};
    public static final int[] idsf = {2130968921, 2130969154};
    public static final int[] idsg = {16842994, 2130968704, 2130968705, 2130969264, 2130969265, 2130969326, 2130969445, 2130969457};
    /**
     * Holds the same six values in the same order as idsi3, but as a separate array object: ==
     * between the two is false, Arrays.equals is true, and a write into one leaves the other
     * unchanged.
     */
    public static final int[] idsh = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] idsi = {16842960, 16843161};
    public static final int[] idsj = {16843161, 16843849, 16843850, 16843851};
    /**
     * An id can sit at different positions in different arrays: 2130968902 is at position 3 here,
     * at position 12 in idsa and at position 1 in idsD, so a position taken from one array cannot
     * be reused for another.
     */
    public static final int[] idsk = {16842964, 16843919, 16844096, 2130968902, 2130968922, 2130969255, 2130969256, 2130969484};
    public static final int[] idst = {2130969478, 2130969479, 2130969481, 2130969482};
    public static final int[] idsu = {2130969253, 2130969254};
    public static final int[] idsx = {16843033, 2130969469, 2130969569, 2130969570};
    public static final int[] idsy = {16843074, 2130969565, 2130969566, 2130969567};
    /**
     * Its first entry is also the first entry of idsA, idsT, idsy2 and idsz4, so in all five
     * arrays that id is read at position 0.
     */
    public static final int[] idsz = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] idsA = {16842804, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968886, 2130968887,
            2130968888, 2130968889, 2130968891, 2130968892, 2130968893, 2130968894, 2130968905, 2130968947,
            2130968969, 2130968978, 2130969189, 2130969258, 2130969530, 2130969557};
    /**
     * The longest array in the class, with 127 entries (positions 0 to 126) in ascending order. An
     * edit that drops, adds or reorders one value moves every later position, so any constant
     * pointing past the edit would then read a different id.
     */
    public static final int[] idsB = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968612, 2130968618, 2130968619, 2130968620, 2130968621, 2130968635,
            2130968680, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968707, 2130968708,
            2130968723, 2130968730, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776,
            2130968777, 2130968784, 2130968785, 2130968792, 2130968815, 2130968874, 2130968875, 2130968876,
            2130968879, 2130968881, 2130968896, 2130968897, 2130968899, 2130968900, 2130968901, 2130969138,
            2130969152, 2130969260, 2130969261, 2130969262, 2130969263, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969348, 2130969349,
            2130969350, 2130969371, 2130969373, 2130969386, 2130969388, 2130969389, 2130969390, 2130969430,
            2130969431, 2130969432, 2130969433, 2130969465, 2130969466, 2130969498, 2130969541, 2130969543,
            2130969544, 2130969545, 2130969547, 2130969548, 2130969549, 2130969550, 2130969553, 2130969554,
            2130969583, 2130969584, 2130969585, 2130969586, 2130969609, 2130969618, 2130969619, 2130969620,
            2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627};
    public static final int[] idsC = {2130968649, 2130968660, 2130968662, 2130969301, 2130969333};
    public static final int[] idsD = {2130968658, 2130968902, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130969131};
    public static final int[] idsE = {2130968658, 2130968902, 2130969160, 2130969163, 2130969165, 2130969166, 2130969169, 2130969181,
            2130969182, 2130969183, 2130969188, 2130969307};
    public static final int[] idsF = {16843840, 2130968658, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676, 2130968677,
            2130968678, 2130969434, 2130969437};
    public static final int[] idsQ = {2130968622};
    public static final int[] idsR = {16843071, 16843072, 2130968711, 2130968712, 2130968713, 2130968715, 2130968716, 2130968717,
            2130968808, 2130968809, 2130968810, 2130968811, 2130968812};
    /**
     * 40 entries, positions 0 to 39; like the other long arrays here, its first six values are
     * smaller than the rest, and the values ascend through to the end.
     */
    public static final int[] idsT = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968726, 2130968727, 2130968729,
            2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739,
            2130968740, 2130968741, 2130968746, 2130968747, 2130968748, 2130968750, 2130968758, 2130968759,
            2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968914, 2130969129, 2130969142,
            2130969146, 2130969401, 2130969434, 2130969437, 2130969442, 2130969555, 2130969558};
    public static final int[] idsG0 = {2130968725, 2130968742, 2130968743, 2130968744, 2130969458, 2130969459};
    public static final int[] idsN0 = {2130968768, 2130968769, 2130968813, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927,
            2130968928, 2130968929, 2130969420, 2130969422, 2130969485, 2130969571, 2130969572, 2130969582};
    public static final int[] idsO0 = {2130969197, 2130969198};
    public static final int[] idsP0 = {16843173, 16843551, 16844359, 2130968623, 2130969187};
    public static final int[] idsQ0 = {16843015, 2130968702, 2130968709, 2130968710};
    public static final int[] idsR0 = {2130969186, 2130969483};
    public static final int[] idsS0 = {16842931, 2130969194, 2130969195, 2130969196, 2130969241, 2130969250, 2130969251};
    public static final int[] idsT0 = {2130968632, 2130968633, 2130968663, 2130968770, 2130968890, 2130969120, 2130969464, 2130969561};
    public static final int[] idsU0 = {2130968902, 2130968930, 2130969129, 2130969442, 2130969455};
    public static final int[] idsV0 = {2130968669, 2130968670};
    public static final int[] idsY0 = {2130968658, 2130968659, 2130968679, 2130968902, 2130968914, 2130968937, 2130968938, 2130969129,
            2130969140, 2130969303, 2130969377, 2130969401, 2130969434, 2130969437, 2130969442, 2130969604};
    /**
     * Holds only the first entry of idsV0, so position 0 reads the same id from both arrays, while
     * position 1 exists only in idsV0.
     */
    public static final int[] idsZ0 = {2130968669};

    public static final int[] idsb1 = {2130969177, 2130969259};
    public static final int[] idse1 = {2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976};
    public static final int[] idsf1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968968, 2130968977, 2130968978, 2130968979,
            2130969602};
    public static final int[] idsg1 = {16843017, 16843264, 2130968980};
    public static final int[] idsk1 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] idsl1 = {16843173, 16844052};
    public static final int[] idsm1 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968878, 2130968880, 2130969306, 2130969441};
    public static final int[] idsn1 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] idso1 = {16843436, 16843437};
    public static final int[] idsp1 = {2130968651, 2130968652, 2130968653, 2130968654};
    public static final int[] idsq1 = {2130969278, 2130969279, 2130969280, 2130969281, 2130969282};
    public static final int[] idsr1 = {16843191, 16843192, 16843193, 16843194, 16843237, 2130968658, 2130968659, 2130968823, 2130968902,
            2130969141, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969401, 2130969434,
            2130969437, 2130969486, 2130969487};
    public static final int[] idsK1 = {2130968724, 2130969459};
    public static final int[] idsL1 = {16843277, 2130968863, 2130968864, 2130968865, 2130968866, 2130969387, 2130969632, 2130969633,
            2130969634};
    public static final int[] idsU1 = {16843191, 16843192, 16843193, 16843194, 2130969161, 2130969170, 2130969171, 2130969178,
            2130969179, 2130969183};
    public static final int[] idsf2 = {16843237, 2130968714, 2130968726, 2130968728, 2130969401, 2130969434, 2130969437, 2130969480,
            2130969486, 2130969487};
    public static final int[] idsn2 = {2130968709, 2130969605};
    /**
     * idsl3 holds the same single id and idsn2 holds it at position 1, so the position used to
     * read that id depends on which array is passed.
     */
    public static final int[] idsq2 = {2130969605};
    public static final int[] idss2 = {2130969434, 2130969437};
    public static final int[] idsv2 = {16844159, 2130969258};
    public static final int[] idsy2 = {16842804, 16844159, 2130969258};
    public static final int[] idsC2 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] idsD2 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968624, 2130968801,
            2130969147, 2130969148, 2130969334, 2130969440, 2130969587};
    public static final int[] idsE2 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969375, 2130969488};
    public static final int[] idsF2 = {16842964, 16842973, 16843039, 2130968902, 2130969123, 2130969160, 2130969162, 2130969164,
            2130969165, 2130969166, 2130969167, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969180, 2130969183, 2130969307};
    public static final int[] idsG2 = {16843126, 16843465, 2130969341};
    public static final int[] idsH2 = {2130969477};
    public static final int[] idsI2 = {2130969344, 2130969347};
    public static final int[] idsJ2 = {16842948, 16842987, 16842993, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946,
            2130969193, 2130969400, 2130969463, 2130969470};
    public static final int[] idsK2 = {2130969155};
    public static final int[] idsL2 = {2130968675};
    public static final int[] idsN2 = {16842970, 16843039, 16843296, 16843364, 2130968758, 2130968793, 2130968868, 2130969122,
            2130969149, 2130969190, 2130969383, 2130969384, 2130969428, 2130969429, 2130969489, 2130969494,
            2130969611};
    public static final int[] idsO2 = {2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968824, 2130968825, 2130968826,
            2130968827, 2130968828};
    public static final int[] idsZ2 = {2130969461, 2130969462};
    public static final int[] idsa3 = {16843039, 2130968610, 2130968627, 2130968655, 2130968902, 2130969299};
    public static final int[] idsh3 = {16842930, 16843126, 16843131, 16843362, 2130969372};
    /**
     * Equal in content to idsh, but a distinct array object, so the two can be changed or compared
     * independently.
     */
    public static final int[] idsi3 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its single id is also the last entry of idsi (position 1) and the first entry of idsj
     * (position 0).
     */
    public static final int[] idsj3 = {16843161};
    public static final int[] idsk3 = {16843044, 16843045, 16843074, 2130969444, 2130969468, 2130969496, 2130969497, 2130969499,
            2130969562, 2130969563, 2130969564, 2130969592, 2130969593, 2130969594};
    public static final int[] idsl3 = {2130969605};
    public static final int[] idsm3 = {16842754, 16842994, 16843087};
    /**
     * 25 entries, positions 0 to 24. The values climb by one except for a single step of two after
     * 2130969521, so offsets from the first value match positions only up to that step.
     */
    public static final int[] idsn3 = {2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507,
            2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515,
            2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969523, 2130969524,
            2130969525};
    /**
     * 16 entries. Its last four ids also occur in idsA, but here they sit at positions 12 to 15
     * and there at positions 16, 17, 20 and 21.
     */
    public static final int[] idso3 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968969, 2130968978, 2130969530, 2130969557};
    /**
     * 50 entries in ascending order, positions 0 to 49; it is the second longest array after idsB.
     */
    public static final int[] idsC3 = {16842906, 16843088, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968694, 2130968829, 2130968830, 2130968831, 2130968832,
            2130968833, 2130968834, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911,
            2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130969125, 2130969126,
            2130969127, 2130969128, 2130969134, 2130969135, 2130969136, 2130969137, 2130969351, 2130969352,
            2130969353, 2130969354, 2130969355, 2130969434, 2130969437, 2130969472, 2130969473, 2130969474,
            2130969475, 2130969476};
    /**
     * These five, like idsd, have no initializer and get their single assignment in the static
     * block.
     */
    public static final int[] idsz4;
    public static final int[] idsD4;
    public static final int[] idsE4;
    public static final int[] idsF4;
    public static final int[] idsG4;
    public static final int[] idsH4;
    /**
     * MaterialCheckBox's styleable, and the position of useMaterialThemeColors in it.
     */
    public static final int[] checkBoxAttrs = com.google.android.material.R.styleable.MaterialCheckBox;
    /**
     * Taken from the library's generated field rather than written as a number, so it always holds
     * whatever position that field gives. It belongs with checkBoxAttrs, which refers to the same
     * array object as the library's MaterialCheckBox field, not to a copy.
     */
    public static final int checkBoxUseMaterialThemeColors =
            com.google.android.material.R.styleable.MaterialCheckBox_useMaterialThemeColors;

    static {
        // Runs once during class initialization, after every field initializer written above it.
        // None of these assignments reads another field, so their order among themselves does not
        // affect the result.
        idsz4 = new int[]{16842804, 2130968912, 2130968913};
        // A zero-length array has no valid position at all, so any position constant read from it
        // directly throws ArrayIndexOutOfBoundsException.
        idsd = new int[0];
        // 30 entries, positions 0 to 29. The run 2130968802 to 2130968807 sits at positions 5 to
        // 10 here but at positions 3 to 8 in idsa, another case where shared ids do not share
        // positions.
        idsD4 = new int[]{16842927, 16843072, 2130968703, 2130968766, 2130968767, 2130968802, 2130968803, 2130968804,
                2130968805, 2130968806, 2130968807, 2130969275, 2130969276, 2130969300, 2130969307, 2130969327,
                2130969328, 2130969372, 2130969490, 2130969491, 2130969492, 2130969571, 2130969573, 2130969574,
                2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580};
        // Its first value is the smallest id in the class, and the five values ascend.
        idsE4 = new int[]{16842752, 16842970, 2130969345, 2130969346, 2130969559};
        idsF4 = new int[]{16842964, 2130968658, 2130968659};
        // Single entry; the same id is the second entry of idsm1 (position 1) and the first entry
        // of idsJ2 (position 0).
        idsG4 = new int[]{16842948};
        // Its first id also appears in idsi at position 0, in idsC2 at position 1 and in idsD2 at
        // position 2.
        idsH4 = new int[]{16842960, 16842994, 16842995};
    }
}
