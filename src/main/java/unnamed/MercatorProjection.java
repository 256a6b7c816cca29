/*
 * Converts longitude and latitude, in 1/100000-degree units, to and from an integer world grid
 * 2^25 wide and centred on 2^24, and converts grid positions to and from tile keys. Longitude maps
 * linearly. Latitude uses a piecewise-linear Mercator fit built from per-degree base values and
 * slopes, or LookupTable when Config.autoSave is false. At zoom z a tile is 2^(6+z) grid units
 * wide, and a tile key holds the column above bit 24 and the row in the low 24 bits.
 */
package unnamed;

public final class MercatorProjection {
        /**
         * ZOOM_SHIFT is computed from TILE_BITS once, at class initialisation, so reassigning
         * TILE_BITS later leaves ZOOM_SHIFT at 6.
         */
        private static int TILE_BITS = 19;
        public static int ZOOM_SHIFT = 25 - TILE_BITS;
        // Projected y at the middle of each whole degree of latitude (1/100000 degree units)
        private static final int LAT_BASE[] = {46603, 139826, 233090, 326426, 419862, 513426, 607147, 701055, 795179, 889549,
                984195, 1079147, 1174438, 1270098, 1366159, 1462655, 1559620, 1657087, 1755092, 1853670, 1952861, 2052700,
                2153229, 2254486, 2356516, 2459360, 2563064, 2667674, 2773240, 2879810, 2987438, 3096179, 3206089, 3317228,
                3429658, 3543445, 3658658, 3775369, 3893653, 4013591, 4135268, 4258772, 4384198, 4511647, 4641224, 4773043,
                4907225, 5043898, 5183199, 5325277, 5470288, 5618402, 5769803, 5924688, 6083271, 6245782, 6412475, 6583622,
                6759524, 6940510, 7126940, 7319213, 7517769, 7723097, 7935743, 8156317, 8385507, 8624088, 8872942, 9133077,
                9405651, 9692006, 9993706, 10312592, 10650850, 11011106, 11396544, 11811089, 12259647, 12748464, 13285666,
                13882097, 14552687, 15318797, 16212554, 17285563, 18628756, 20426451, 23154982, 29022232};
        // Slopes (scaled by 2^13) above and below the middle of each degree
        private static final int LAT_STEP_NORTH[] = {7636, 7639, 7644, 7651, 7661, 7674, 7688, 7705, 7725, 7747, 7771, 7798, 7828, 7860,
                7895, 7933, 7973, 8017, 8063, 8112, 8165, 8220, 8279, 8342, 8407, 8477, 8550, 8627, 8709, 8794, 8884, 8979,
                9078, 9183, 9292, 9408, 9529, 9656, 9790, 9931, 10079, 10234, 10398, 10570, 10751, 10942, 11143, 11356,
                11580, 11817, 12068, 12333, 12614, 12913, 13229, 13567, 13926, 14309, 14718, 15156, 15626, 16132, 16676,
                17264, 17900, 18591, 19343, 20165, 21067, 22061, 23160, 24383, 25750, 27288, 29031, 31022, 33317, 35991,
                39144, 42918, 47512, 53228, 60527, 70173, 83509, 103150, 134948, 195292, 354794, 27909010};
        /**
         * These slopes replace LAT_STEP_NORTH when the offset from mid-degree is zero or negative,
         * that is, in the half of the degree nearer the equator.
         */
        private static final int LAT_STEP_SOUTH[] = {7635, 7637, 7641, 7647, 7656, 7667, 7681, 7697, 7715, 7736, 7759, 7785, 7813, 7844,
                7877, 7914, 7953, 7995, 8039, 8087, 8138, 8192, 8249, 8310, 8374, 8442, 8513, 8588, 8667, 8751, 8839, 8931,
                9028, 9130, 9237, 9349, 9468, 9592, 9722, 9860, 10004, 10155, 10315, 10483, 10659, 10845, 11041, 11248,
                11466, 11697, 11941, 12198, 12472, 12761, 13069, 13395, 13743, 14114, 14510, 14934, 15387, 15874, 16399,
                16964, 17575, 18238, 18959, 19745, 20606, 21552, 22596, 23755, 25047, 26496, 28131, 29992, 32127, 34601,
                37500, 40943, 45097, 50206, 56641, 64991, 76259, 92292, 116918, 159585, 251750, 606495};
        // Projected y at every half degree of latitude
        private static int LAT_CUMULATIVE[] = {0, 46603, 93211, 139826, 186451, 233090, 279748, 326426, 373130, 419862, 466626, 513426,
                560265, 607147, 654076, 701055, 748088, 795179, 842331, 889549, 936835, 984195, 1031631, 1079147, 1126748,
                1174438, 1222220, 1270098, 1318076, 1366159, 1414351, 1462655, 1511077, 1559620, 1608288, 1657087, 1706020,
                1755092, 1804307, 1853670, 1903187, 1952861, 2002697, 2052700, 2102876, 2153229, 2203764, 2254486, 2305402,
                2356516, 2407833, 2459360, 2511102, 2563064, 2615253, 2667674, 2720334, 2773240, 2826396, 2879810, 2933489,
                2987438, 3041666, 3096179, 3150984, 3206089, 3261501, 3317228, 3373277, 3429658, 3486378, 3543445, 3600869,
                3658658, 3716822, 3775369, 3834309, 3893653, 3953410, 4013591, 4074207, 4135268, 4196786, 4258772, 4321239,
                4384198, 4447663, 4511647, 4576162, 4641224, 4706846, 4773043, 4839831, 4907225, 4975242, 5043898, 5113211,
                5183199, 5253882, 5325277, 5397405, 5470288, 5543946, 5618402, 5693680, 5769803, 5846798, 5924688, 6003503,
                6083271, 6164020, 6245782, 6328589, 6412475, 6497473, 6583622, 6670959, 6759524, 6849360, 6940510, 7033020,
                7126940, 7222320, 7319213, 7417676, 7517769, 7619553, 7723097, 7828469, 7935743, 8044998, 8156317, 8269789,
                8385507, 8503571, 8624088, 8747171, 8872942, 9001531, 9133077, 9267730, 9405651, 9547014, 9692006, 9840830,
                9993706, 10150873, 10312592, 10479147, 10650850, 10828044, 11011106, 11200451, 11396544, 11599898, 11811089,
                12030763, 12259647, 12498567, 12748464, 13010415, 13285666, 13575662, 13882097, 14206975, 14552687,
                14922118, 15318797, 15747102, 16212554, 16722256, 17285563, 17915143, 18628756, 19452416, 20426451,
                21618421, 23154982, 25320479, 29022232};
        private MercatorProjection() {
        }

        /**
         * Wraps tileX into 0..2^(19-zoom)-1 before packing, and adding one row's width first keeps
         * small negatives positive: at zoom 0, tileX -1 gives (524288 - 1) % 524288 = 524287.
         * tileY goes in unchanged.
         */
        public static long packTileKey(int tileX, int tileY, int zoomLevel) {
                tileX = ((1 << TILE_BITS - zoomLevel) + tileX) % (1 << TILE_BITS - zoomLevel);
                return (long)tileX << 24 | tileY;
        }

        /**
         * Each tile spans 2^(6+zoom) grid units, so at zoom 0 a pixel of 200 lies in tile 200 >> 6
         * = 3.
         */
        public static int pixelToTile(int pixel, int zoomLevel) {
                return pixel >> ZOOM_SHIFT + zoomLevel;
        }

        public static int getTileX(long tileKey) {
                return (int)(tileKey >> 24 & 0xFFFFFFL);
        }

        public static int getTileY(long tileKey) {
                return (int)(tileKey & 0xFFFFFFL);
        }

        public static long getTileKey(int pixelX, int pixelY, int zoomLevel) {
                // Applies the same shift as pixelToTile to both axes, then packTileKey wraps the
                // column.
                return packTileKey(pixelX >> 25 - TILE_BITS + zoomLevel, pixelY >> 25 - TILE_BITS + zoomLevel, zoomLevel);
        }

        public static int getPixelX(long tileKey, int zoomLevel) {
                // Returns the tile's centre, because (2x+1)·2^25 >> (20-zoom) equals x·2^(6+zoom)
                // + 2^(5+zoom). At zoom 0, column 3 gives 7·32 = 224 = 3·64 + 32. Doing the
                // arithmetic in long keeps the 2^25 product from overflowing.
                return (int)(((tileKey >> 24 & 0xFFFFFFL) * 2L + 1L) * 33554432L >> TILE_BITS + 1 - zoomLevel);
        }

        public static int getPixelY(long tileKey, int zoomLevel) {
                // Works like getPixelX but reads the row from the low 24 bits.
                return (int)(((tileKey & 0xFFFFFFL) * 2L + 1L) * 33554432L >> TILE_BITS + 1 - zoomLevel);
        }

        public static int longitudeToX(int lon) {
                // Maps ±18000000 (±180 degrees) linearly onto 0..2^25, so 0 gives 16777216 and
                // 18000000 gives 33554432. The product is formed in long before the division.
                return (int)(lon * 33554432L / 36000000L) + 16777216;
        }

        public static int xToLongitude(int x) {
                // Inverts longitudeToX and then subtracts 1, so x = 16777216 yields -1.
                return (int)((x - 16777216L) * 36000000L / 33554432L) - 1;
        }

        public static int latitudeToY(int lat) {
                if (Config.autoSave) {
                        final int absLat = Math.abs(lat);
                        if (absLat > 8505112)
                                throw new IllegalArgumentException("lat is out of 85.05112: " + absLat);

                        long y;
                        // Whole degrees index the tables, and the offset is measured from
                        // mid-degree, ranging from -50000 to 49999.
                        int baseIdx = absLat / 100000;
                        long offsetLat = absLat - baseIdx * 100000 - 50000;
                        int stepIdx = baseIdx;
                        int base = LAT_BASE[stepIdx];
                        // The slope is chosen by which half of the degree the latitude falls in.
                        // The product is shifted right 13 to undo the 2^13 scaling.
                        if (offsetLat <= 0)
                                y = base + ((LAT_STEP_SOUTH[stepIdx] * offsetLat) >> 13);
                        else
                                y = base + ((LAT_STEP_NORTH[stepIdx] * offsetLat) >> 13);
                        // North subtracts from 2^24 and south adds, so northern points get smaller
                        // y. For 150000 (1.5 degrees) the offset is 0, y = LAT_BASE[1] = 139826,
                        // and the result is 16637390.
                        return (int) (16777216L - (lat >= 0 ? (long) (int) y : -(int) y));
                }
                else {
                        // When Config.autoSave is false, conversion is delegated entirely to
                        // LookupTable.
                        return LookupTable.inverse(lat);
                }
        }

        public static int yToLatitude(int y) {
                if (Config.autoSave) {
                        if (y > 33554432)
                                y = 33554432;

                        // Clamping y into 0..2^25 keeps cy at or below 2^24. The last
                        // LAT_CUMULATIVE entry is larger than that, so the scan below always stops
                        // inside the table, and because the first entry is 0, i ends at least at
                        // 1.
                        final int centered = 16777216 - (y < 0 ? 0 : y);
                        final int cy = Math.abs(centered);
                        int i = 0;
                        int lat;
                        // Finds i, the first half-degree entry above cy. Even entries are whole
                        // degrees and odd ones are mid-degree points.
                        while (i < LAT_CUMULATIVE.length) {
                                if (cy >= LAT_CUMULATIVE[i]) i++;
                                else break;
                        }

                        // An even i puts cy between a mid-degree point and the next whole degree,
                        // so the northern slope inverts the fit. An odd i puts cy between a whole
                        // degree and its midpoint, so the southern slope is used, and there
                        // LAT_CUMULATIVE[i] - cy is zero or negative.
                        if (i % 2 == 0) {
                                i--;
                                int iDiv2 = i / 2;
                                int base = LAT_STEP_NORTH[iDiv2];
                                lat = (int) (i * 50000 + ((long) (cy - LAT_CUMULATIVE[i]) << 13) / base);
                        }
                        else {
                                i--;
                                int iDiv2 = i / 2;
                                int base = LAT_STEP_SOUTH[iDiv2];
                                lat = (int) (i * 50000 - ((long) (LAT_CUMULATIVE[i] - cy) << 13) / base);
                        }

                        // Restores the sign from centered and subtracts 1. For y = 16637390, cy =
                        // 139826, i goes to 4 and then 3, lat is 150000, and 149999 is returned.
                        return (centered < 0 ? -lat : lat) - 1;
                }
                else {
                        return LookupTable.forward(y);
                }
        }
}
