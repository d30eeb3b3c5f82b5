// Builds the parser state table: one row per state, each row made of groups of five shorts.
public final class ParserStateTable {
    
    /**
     * Fills all 233 rows through direct element stores, with no loops, arguments or outside input,
     * so the result depends only on the literals below. Each call allocates fresh arrays, so a
     * caller that invokes this method directly gets its own table, separate from the shared field.
     * Every row is written inside this one method, and the JVM caps a method's bytecode at 64 KB,
     * so adding many more rows here can make javac reject the class with a "code too large" error.
     */
    static short[][] buildStateTable() {

        
        // The outer length sets the number of states: valid indexes run from 0 to 232, and index
        // 233 throws ArrayIndexOutOfBoundsException. Rows start out null, and each one is replaced
        // below by a row whose length is a multiple of five. A reader therefore finds group k of a
        // row at indexes 5k to 5k+4. Rows 35 and 53 are given length zero and hold no groups.
        short[][] stateTable = new short[233][];
        
        // State 0
        stateTable[0] = new short[5];
        // Slots 0 and 1 of a group are called its head in the comments below. Across the whole
        // table a head is either -1, -1 or one of 1, 2, 3, 4, 1024 or 1027 followed by 0. Row 0
        // has a single group with a -1 head.
        stateTable[0][0] = -1;
        stateTable[0][1] = -1;
        // Slot 2 is the only slot that is never -1. Its values run from this row's 30 up to 1152
        // in row 191. Every value fits in a short, whose range of -32768 to 32767 the compiler
        // checks for these constant stores.
        stateTable[0][2] = 30;
        // Slots 3 and 4 hold -1 in every group of every row. A group added by hand matches the
        // rest of the table only if it keeps them at -1.
        stateTable[0][3] = -1;
        stateTable[0][4] = -1;
        
        // State 1
        stateTable[1] = new short[5];
        // This row is one group with head 1024, 0 and third slot 422. Apart from row 0's 30, 422
        // is the smallest third-slot value anywhere in the table.
        stateTable[1][0] = 1024;
        stateTable[1][1] = 0;
        stateTable[1][2] = 422;
        stateTable[1][3] = -1;
        stateTable[1][4] = -1;
        
        // State 2
        stateTable[2] = new short[15];
        // Fifteen entries make three groups, read from offsets 0, 5 and 10. The heads go -1, 1024,
        // -1 and the third slots 423, 424, 425. The middle group is entries 5 to 9: 1024, 0, 424,
        // -1, -1.
        stateTable[2][0] = -1;
        stateTable[2][1] = -1;
        stateTable[2][2] = 423;
        stateTable[2][3] = -1;
        stateTable[2][4] = -1;
        stateTable[2][5] = 1024;
        stateTable[2][6] = 0;
        stateTable[2][7] = 424;
        stateTable[2][8] = -1;
        stateTable[2][9] = -1;
        stateTable[2][10] = -1;
        stateTable[2][11] = -1;
        stateTable[2][12] = 425;
        stateTable[2][13] = -1;
        stateTable[2][14] = -1;
        
        // State 3
        stateTable[3] = new short[5];
        // This row is one group with head 1024 and third slot 428. The values 426 and 427, which
        // fall between this row and the one before it, sit in row 5, so third-slot values do not
        // rise with the state index.
        stateTable[3][0] = 1024;
        stateTable[3][1] = 0;
        stateTable[3][2] = 428;
        stateTable[3][3] = -1;
        stateTable[3][4] = -1;
        
        // State 4
        stateTable[4] = new short[20];
        // Twenty entries give four groups whose heads alternate -1 and 1024, with third slots 429
        // to 432 in order. The last group starts at index 15 and reads 1024, 0, 432, -1, -1.
        stateTable[4][0] = -1;
        stateTable[4][1] = -1;
        stateTable[4][2] = 429;
        stateTable[4][3] = -1;
        stateTable[4][4] = -1;
        stateTable[4][5] = 1024;
        stateTable[4][6] = 0;
        stateTable[4][7] = 430;
        stateTable[4][8] = -1;
        stateTable[4][9] = -1;
        stateTable[4][10] = -1;
        stateTable[4][11] = -1;
        stateTable[4][12] = 431;
        stateTable[4][13] = -1;
        stateTable[4][14] = -1;
        stateTable[4][15] = 1024;
        stateTable[4][16] = 0;
        stateTable[4][17] = 432;
        stateTable[4][18] = -1;
        stateTable[4][19] = -1;
        
        // State 5
        stateTable[5] = new short[10];
        // Two groups, both with a -1 head, so every entry here is -1 except indexes 2 and 7, which
        // hold 426 and 427.
        stateTable[5][0] = -1;
        stateTable[5][1] = -1;
        stateTable[5][2] = 426;
        stateTable[5][3] = -1;
        stateTable[5][4] = -1;
        stateTable[5][5] = -1;
        stateTable[5][6] = -1;
        stateTable[5][7] = 427;
        stateTable[5][8] = -1;
        stateTable[5][9] = -1;
        
        // State 6
        stateTable[6] = new short[10];
        // Two groups, both headed 1024, 0. They differ only in the third slot: 434 at index 2 and
        // 435 at index 7.
        stateTable[6][0] = 1024;
        stateTable[6][1] = 0;
        stateTable[6][2] = 434;
        stateTable[6][3] = -1;
        stateTable[6][4] = -1;
        stateTable[6][5] = 1024;
        stateTable[6][6] = 0;
        stateTable[6][7] = 435;
        stateTable[6][8] = -1;
        stateTable[6][9] = -1;
        
        // State 7
        stateTable[7] = new short[40];
        // Forty entries form eight groups with third slots 436 to 443. Groups 0, 2, 3 and 5 have
        // head 1024; groups 1, 4, 6 and 7 have head -1. Group 5, for example, is read from 5 × 5 =
        // 25 and holds 1024, 0, 441, -1, -1.
        stateTable[7][0] = 1024;
        stateTable[7][1] = 0;
        stateTable[7][2] = 436;
        stateTable[7][3] = -1;
        stateTable[7][4] = -1;
        stateTable[7][5] = -1;
        stateTable[7][6] = -1;
        stateTable[7][7] = 437;
        stateTable[7][8] = -1;
        stateTable[7][9] = -1;
        stateTable[7][10] = 1024;
        stateTable[7][11] = 0;
        stateTable[7][12] = 438;
        stateTable[7][13] = -1;
        stateTable[7][14] = -1;
        stateTable[7][15] = 1024;
        stateTable[7][16] = 0;
        stateTable[7][17] = 439;
        stateTable[7][18] = -1;
        stateTable[7][19] = -1;
        stateTable[7][20] = -1;
        stateTable[7][21] = -1;
        stateTable[7][22] = 440;
        stateTable[7][23] = -1;
        stateTable[7][24] = -1;
        stateTable[7][25] = 1024;
        stateTable[7][26] = 0;
        stateTable[7][27] = 441;
        stateTable[7][28] = -1;
        stateTable[7][29] = -1;
        stateTable[7][30] = -1;
        stateTable[7][31] = -1;
        stateTable[7][32] = 442;
        stateTable[7][33] = -1;
        stateTable[7][34] = -1;
        stateTable[7][35] = -1;
        stateTable[7][36] = -1;
        stateTable[7][37] = 443;
        stateTable[7][38] = -1;
        stateTable[7][39] = -1;
        
        // State 8
        stateTable[8] = new short[20];
        // Four groups with heads alternating 1024 and -1, and third slots 485 to 488. These values
        // lie well above those of rows 7 and 9 on either side.
        stateTable[8][0] = 1024;
        stateTable[8][1] = 0;
        stateTable[8][2] = 485;
        stateTable[8][3] = -1;
        stateTable[8][4] = -1;
        stateTable[8][5] = -1;
        stateTable[8][6] = -1;
        stateTable[8][7] = 486;
        stateTable[8][8] = -1;
        stateTable[8][9] = -1;
        stateTable[8][10] = 1024;
        stateTable[8][11] = 0;
        stateTable[8][12] = 487;
        stateTable[8][13] = -1;
        stateTable[8][14] = -1;
        stateTable[8][15] = -1;
        stateTable[8][16] = -1;
        stateTable[8][17] = 488;
        stateTable[8][18] = -1;
        stateTable[8][19] = -1;
        
        // State 9
        stateTable[9] = new short[30];
        // Six groups whose heads alternate -1 and 1024, starting with -1, with third slots 456 to
        // 461. The last group, at indexes 25 to 29, has third slot 461. Row 13 holds the same
        // third slot under a -1 head, so the two groups differ only in their first two entries.
        stateTable[9][0] = -1;
        stateTable[9][1] = -1;
        stateTable[9][2] = 456;
        stateTable[9][3] = -1;
        stateTable[9][4] = -1;
        stateTable[9][5] = 1024;
        stateTable[9][6] = 0;
        stateTable[9][7] = 457;
        stateTable[9][8] = -1;
        stateTable[9][9] = -1;
        stateTable[9][10] = -1;
        stateTable[9][11] = -1;
        stateTable[9][12] = 458;
        stateTable[9][13] = -1;
        stateTable[9][14] = -1;
        stateTable[9][15] = 1024;
        stateTable[9][16] = 0;
        stateTable[9][17] = 459;
        stateTable[9][18] = -1;
        stateTable[9][19] = -1;
        stateTable[9][20] = -1;
        stateTable[9][21] = -1;
        stateTable[9][22] = 460;
        stateTable[9][23] = -1;
        stateTable[9][24] = -1;
        stateTable[9][25] = 1024;
        stateTable[9][26] = 0;
        stateTable[9][27] = 461;
        stateTable[9][28] = -1;
        stateTable[9][29] = -1;
        
        // State 10
        stateTable[10] = new short[40];
        // Eight groups with third slots 475 to 482. The heads alternate 1024 and -1 for groups 0
        // to 5. Group 6 is also -1 and group 7 is 1024, so the heads cannot be inferred from a
        // group's position and have to be read one by one.
        stateTable[10][0] = 1024;
        stateTable[10][1] = 0;
        stateTable[10][2] = 475;
        stateTable[10][3] = -1;
        stateTable[10][4] = -1;
        stateTable[10][5] = -1;
        stateTable[10][6] = -1;
        stateTable[10][7] = 476;
        stateTable[10][8] = -1;
        stateTable[10][9] = -1;
        stateTable[10][10] = 1024;
        stateTable[10][11] = 0;
        stateTable[10][12] = 477;
        stateTable[10][13] = -1;
        stateTable[10][14] = -1;
        stateTable[10][15] = -1;
        stateTable[10][16] = -1;
        stateTable[10][17] = 478;
        stateTable[10][18] = -1;
        stateTable[10][19] = -1;
        stateTable[10][20] = 1024;
        stateTable[10][21] = 0;
        stateTable[10][22] = 479;
        stateTable[10][23] = -1;
        stateTable[10][24] = -1;
        stateTable[10][25] = -1;
        stateTable[10][26] = -1;
        stateTable[10][27] = 480;
        stateTable[10][28] = -1;
        stateTable[10][29] = -1;
        stateTable[10][30] = -1;
        stateTable[10][31] = -1;
        stateTable[10][32] = 481;
        stateTable[10][33] = -1;
        stateTable[10][34] = -1;
        stateTable[10][35] = 1024;
        stateTable[10][36] = 0;
        stateTable[10][37] = 482;
        stateTable[10][38] = -1;
        stateTable[10][39] = -1;
        
        // State 11
        stateTable[11] = new short[35];
        // Thirty-five entries make seven groups, with heads alternating 1024 and -1 from 1024 and
        // third slots 447 to 453. Because the group count is odd, the row starts and ends on a
        // 1024 head.
        stateTable[11][0] = 1024;
        stateTable[11][1] = 0;
        stateTable[11][2] = 447;
        stateTable[11][3] = -1;
        stateTable[11][4] = -1;
        stateTable[11][5] = -1;
        stateTable[11][6] = -1;
        stateTable[11][7] = 448;
        stateTable[11][8] = -1;
        stateTable[11][9] = -1;
        stateTable[11][10] = 1024;
        stateTable[11][11] = 0;
        stateTable[11][12] = 449;
        stateTable[11][13] = -1;
        stateTable[11][14] = -1;
        stateTable[11][15] = -1;
        stateTable[11][16] = -1;
        stateTable[11][17] = 450;
        stateTable[11][18] = -1;
        stateTable[11][19] = -1;
        stateTable[11][20] = 1024;
        stateTable[11][21] = 0;
        stateTable[11][22] = 451;
        stateTable[11][23] = -1;
        stateTable[11][24] = -1;
        stateTable[11][25] = -1;
        stateTable[11][26] = -1;
        stateTable[11][27] = 452;
        stateTable[11][28] = -1;
        stateTable[11][29] = -1;
        stateTable[11][30] = 1024;
        stateTable[11][31] = 0;
        stateTable[11][32] = 453;
        stateTable[11][33] = -1;
        stateTable[11][34] = -1;
        
        // State 12
        stateTable[12] = new short[5];
        // A row with one group has length 5 and is read completely from indexes 0 to 4. Here the
        // head is -1 and the third slot is 445.
        stateTable[12][0] = -1;
        stateTable[12][1] = -1;
        stateTable[12][2] = 445;
        stateTable[12][3] = -1;
        stateTable[12][4] = -1;
        
        // State 13
        stateTable[13] = new short[5];
        // One group with a -1 head and third slot 461, the same third slot that ends row 9 under a
        // 1024 head.
        stateTable[13][0] = -1;
        stateTable[13][1] = -1;
        stateTable[13][2] = 461;
        stateTable[13][3] = -1;
        stateTable[13][4] = -1;
        
        // State 14
        stateTable[14] = new short[5];
        // One group with a -1 head and third slot 497.
        stateTable[14][0] = -1;
        stateTable[14][1] = -1;
        stateTable[14][2] = 497;
        stateTable[14][3] = -1;
        stateTable[14][4] = -1;
        
        // State 15
        stateTable[15] = new short[5];
        // One -1-headed group with third slot 454, the value just after row 11's run of 447 to
        // 453.
        stateTable[15][0] = -1;
        stateTable[15][1] = -1;
        stateTable[15][2] = 454;
        stateTable[15][3] = -1;
        stateTable[15][4] = -1;
        
        // State 16
        stateTable[16] = new short[5];
        // One -1-headed group with third slot 483, two below row 8's first value of 485.
        stateTable[16][0] = -1;
        stateTable[16][1] = -1;
        stateTable[16][2] = 483;
        stateTable[16][3] = -1;
        stateTable[16][4] = -1;
        
        // State 17
        stateTable[17] = new short[5];
        // One group with a -1 head and third slot 588.
        stateTable[17][0] = -1;
        stateTable[17][1] = -1;
        stateTable[17][2] = 588;
        stateTable[17][3] = -1;
        stateTable[17][4] = -1;
        
        // State 18
        stateTable[18] = new short[5];
        // One group with a -1 head and third slot 662.
        stateTable[18][0] = -1;
        stateTable[18][1] = -1;
        stateTable[18][2] = 662;
        stateTable[18][3] = -1;
        stateTable[18][4] = -1;
        
        // State 19
        stateTable[19] = new short[5];
        // One group with a -1 head and third slot 590.
        stateTable[19][0] = -1;
        stateTable[19][1] = -1;
        stateTable[19][2] = 590;
        stateTable[19][3] = -1;
        stateTable[19][4] = -1;
        
        // State 20
        stateTable[20] = new short[5];
        // One group with a -1 head and third slot 592, two above row 19's 590.
        stateTable[20][0] = -1;
        stateTable[20][1] = -1;
        stateTable[20][2] = 592;
        stateTable[20][3] = -1;
        stateTable[20][4] = -1;
        
        // State 21
        stateTable[21] = new short[20];
        // Four groups with heads alternating 1024 and -1 and third slots 462 to 465. The final
        // group, at indexes 15 to 19, has a -1 head, so its first two entries are -1, -1.
        stateTable[21][0] = 1024;
        stateTable[21][1] = 0;
        stateTable[21][2] = 462;
        stateTable[21][3] = -1;
        stateTable[21][4] = -1;
        stateTable[21][5] = -1;
        stateTable[21][6] = -1;
        stateTable[21][7] = 463;
        stateTable[21][8] = -1;
        stateTable[21][9] = -1;
        stateTable[21][10] = 1024;
        stateTable[21][11] = 0;
        stateTable[21][12] = 464;
        stateTable[21][13] = -1;
        stateTable[21][14] = -1;
        stateTable[21][15] = -1;
        stateTable[21][16] = -1;
        stateTable[21][17] = 465;
        stateTable[21][18] = -1;
        stateTable[21][19] = -1;
        
        // State 22
        stateTable[22] = new short[5];
        // One -1-headed group with third slot 466, the value that follows row 21's run of 462 to
        // 465.
        stateTable[22][0] = -1;
        stateTable[22][1] = -1;
        stateTable[22][2] = 466;
        stateTable[22][3] = -1;
        stateTable[22][4] = -1;
        
        // State 23
        stateTable[23] = new short[5];
        // One -1-headed group with third slot 568. These five entries match the last group of row
        // 26 exactly, though each row has its own array.
        stateTable[23][0] = -1;
        stateTable[23][1] = -1;
        stateTable[23][2] = 568;
        stateTable[23][3] = -1;
        stateTable[23][4] = -1;
        
        // State 24
        stateTable[24] = new short[5];
        // One group with a -1 head and third slot 467.
        stateTable[24][0] = -1;
        stateTable[24][1] = -1;
        stateTable[24][2] = 467;
        stateTable[24][3] = -1;
        stateTable[24][4] = -1;
        
        // State 25
        stateTable[25] = new short[5];
        // One group with a -1 head and third slot 468.
        stateTable[25][0] = -1;
        stateTable[25][1] = -1;
        stateTable[25][2] = 468;
        stateTable[25][3] = -1;
        stateTable[25][4] = -1;
        
        // State 26
        stateTable[26] = new short[15];
        // Three groups with heads -1, 1024, -1 and third slots 566, 567, 568. The first group
        // matches row 30 entry for entry, and the last matches row 23.
        stateTable[26][0] = -1;
        stateTable[26][1] = -1;
        stateTable[26][2] = 566;
        stateTable[26][3] = -1;
        stateTable[26][4] = -1;
        stateTable[26][5] = 1024;
        stateTable[26][6] = 0;
        stateTable[26][7] = 567;
        stateTable[26][8] = -1;
        stateTable[26][9] = -1;
        stateTable[26][10] = -1;
        stateTable[26][11] = -1;
        stateTable[26][12] = 568;
        stateTable[26][13] = -1;
        stateTable[26][14] = -1;
        
        // State 27
        stateTable[27] = new short[5];
        // One group with head 1024, 0 and third slot 569.
        stateTable[27][0] = 1024;
        stateTable[27][1] = 0;
        stateTable[27][2] = 569;
        stateTable[27][3] = -1;
        stateTable[27][4] = -1;
        
        // State 28
        stateTable[28] = new short[5];
        // One group with a -1 head and third slot 570.
        stateTable[28][0] = -1;
        stateTable[28][1] = -1;
        stateTable[28][2] = 570;
        stateTable[28][3] = -1;
        stateTable[28][4] = -1;
        
        // State 29
        stateTable[29] = new short[5];
        // One group with a -1 head and third slot 572.
        stateTable[29][0] = -1;
        stateTable[29][1] = -1;
        stateTable[29][2] = 572;
        stateTable[29][3] = -1;
        stateTable[29][4] = -1;
        
        // State 30
        stateTable[30] = new short[5];
        // A -1 head with third slot 566, which makes this row identical to the first group of row
        // 26.
        stateTable[30][0] = -1;
        stateTable[30][1] = -1;
        stateTable[30][2] = 566;
        stateTable[30][3] = -1;
        stateTable[30][4] = -1;
        
        // State 31
        stateTable[31] = new short[5];
        // One -1-headed group with third slot 639. Row 62 holds the same five values in a separate
        // array, so a store into one row does not change the other.
        stateTable[31][0] = -1;
        stateTable[31][1] = -1;
        stateTable[31][2] = 639;
        stateTable[31][3] = -1;
        stateTable[31][4] = -1;
        
        // State 32
        stateTable[32] = new short[20];
        // Four groups with heads alternating 1024 and -1 and third slots 613 to 616. The second
        // group starts at index 5 and reads -1, -1, 614, -1, -1.
        stateTable[32][0] = 1024;
        stateTable[32][1] = 0;
        stateTable[32][2] = 613;
        stateTable[32][3] = -1;
        stateTable[32][4] = -1;
        stateTable[32][5] = -1;
        stateTable[32][6] = -1;
        stateTable[32][7] = 614;
        stateTable[32][8] = -1;
        stateTable[32][9] = -1;
        stateTable[32][10] = 1024;
        stateTable[32][11] = 0;
        stateTable[32][12] = 615;
        stateTable[32][13] = -1;
        stateTable[32][14] = -1;
        stateTable[32][15] = -1;
        stateTable[32][16] = -1;
        stateTable[32][17] = 616;
        stateTable[32][18] = -1;
        stateTable[32][19] = -1;
        
        // State 33
        stateTable[33] = new short[5];
        // One group with head 1024 and third slot 617.
        stateTable[33][0] = 1024;
        stateTable[33][1] = 0;
        stateTable[33][2] = 617;
        stateTable[33][3] = -1;
        stateTable[33][4] = -1;
        
        // State 34
        stateTable[34] = new short[5];
        // One 1024-headed group with third slot 499. Row 71 holds the same five values in its own
        // array.
        stateTable[34][0] = 1024;
        stateTable[34][1] = 0;
        stateTable[34][2] = 499;
        stateTable[34][3] = -1;
        stateTable[34][4] = -1;
        
        // State 35
        stateTable[35] = new short[0];
        
        // State 36
        stateTable[36] = new short[5];
        // Row 35 has length zero, so a loop over its groups runs zero times. This row is a single
        // -1-headed group with third slot 618.
        stateTable[36][0] = -1;
        stateTable[36][1] = -1;
        stateTable[36][2] = 618;
        stateTable[36][3] = -1;
        stateTable[36][4] = -1;
        
        // State 37
        stateTable[37] = new short[5];
        // One group with a -1 head and third slot 511. The value lies inside the range used by row
        // 38, which covers 503 to 510.
        stateTable[37][0] = -1;
        stateTable[37][1] = -1;
        stateTable[37][2] = 511;
        stateTable[37][3] = -1;
        stateTable[37][4] = -1;
        
        // State 38
        stateTable[38] = new short[40];
        // Eight groups whose heads alternate strictly 1024 and -1 from the first group, with
        // consecutive third slots 503 to 510. The last group, at indexes 35 to 39, reads -1, -1,
        // 510, -1, -1.
        stateTable[38][0] = 1024;
        stateTable[38][1] = 0;
        stateTable[38][2] = 503;
        stateTable[38][3] = -1;
        stateTable[38][4] = -1;
        stateTable[38][5] = -1;
        stateTable[38][6] = -1;
        stateTable[38][7] = 504;
        stateTable[38][8] = -1;
        stateTable[38][9] = -1;
        stateTable[38][10] = 1024;
        stateTable[38][11] = 0;
        stateTable[38][12] = 505;
        stateTable[38][13] = -1;
        stateTable[38][14] = -1;
        stateTable[38][15] = -1;
        stateTable[38][16] = -1;
        stateTable[38][17] = 506;
        stateTable[38][18] = -1;
        stateTable[38][19] = -1;
        stateTable[38][20] = 1024;
        stateTable[38][21] = 0;
        stateTable[38][22] = 507;
        stateTable[38][23] = -1;
        stateTable[38][24] = -1;
        stateTable[38][25] = -1;
        stateTable[38][26] = -1;
        stateTable[38][27] = 508;
        stateTable[38][28] = -1;
        stateTable[38][29] = -1;
        stateTable[38][30] = 1024;
        stateTable[38][31] = 0;
        stateTable[38][32] = 509;
        stateTable[38][33] = -1;
        stateTable[38][34] = -1;
        stateTable[38][35] = -1;
        stateTable[38][36] = -1;
        stateTable[38][37] = 510;
        stateTable[38][38] = -1;
        stateTable[38][39] = -1;
        
        // State 39
        stateTable[39] = new short[5];
        // One group with a -1 head and third slot 594.
        stateTable[39][0] = -1;
        stateTable[39][1] = -1;
        stateTable[39][2] = 594;
        stateTable[39][3] = -1;
        stateTable[39][4] = -1;
        
        // State 40
        stateTable[40] = new short[15];
        // Three groups, all with -1 heads, so the only entries that are not -1 are the third slots
        // 596, 597 and 598 at indexes 2, 7 and 12.
        stateTable[40][0] = -1;
        stateTable[40][1] = -1;
        stateTable[40][2] = 596;
        stateTable[40][3] = -1;
        stateTable[40][4] = -1;
        stateTable[40][5] = -1;
        stateTable[40][6] = -1;
        stateTable[40][7] = 597;
        stateTable[40][8] = -1;
        stateTable[40][9] = -1;
        stateTable[40][10] = -1;
        stateTable[40][11] = -1;
        stateTable[40][12] = 598;
        stateTable[40][13] = -1;
        stateTable[40][14] = -1;
        
        // State 41
        stateTable[41] = new short[25];
        // Five -1-headed groups with third slots 600 to 604. Every entry in the row is -1 except
        // those at indexes 2, 7, 12, 17 and 22.
        stateTable[41][0] = -1;
        stateTable[41][1] = -1;
        stateTable[41][2] = 600;
        stateTable[41][3] = -1;
        stateTable[41][4] = -1;
        stateTable[41][5] = -1;
        stateTable[41][6] = -1;
        stateTable[41][7] = 601;
        stateTable[41][8] = -1;
        stateTable[41][9] = -1;
        stateTable[41][10] = -1;
        stateTable[41][11] = -1;
        stateTable[41][12] = 602;
        stateTable[41][13] = -1;
        stateTable[41][14] = -1;
        stateTable[41][15] = -1;
        stateTable[41][16] = -1;
        stateTable[41][17] = 603;
        stateTable[41][18] = -1;
        stateTable[41][19] = -1;
        stateTable[41][20] = -1;
        stateTable[41][21] = -1;
        stateTable[41][22] = 604;
        stateTable[41][23] = -1;
        stateTable[41][24] = -1;
        
        // State 42
        stateTable[42] = new short[5];
        // One group with a -1 head and third slot 608.
        stateTable[42][0] = -1;
        stateTable[42][1] = -1;
        stateTable[42][2] = 608;
        stateTable[42][3] = -1;
        stateTable[42][4] = -1;
        
        // State 43
        stateTable[43] = new short[10];
        // Two groups: a -1 head with third slot 610, then a 1024 head with 611.
        stateTable[43][0] = -1;
        stateTable[43][1] = -1;
        stateTable[43][2] = 610;
        stateTable[43][3] = -1;
        stateTable[43][4] = -1;
        stateTable[43][5] = 1024;
        stateTable[43][6] = 0;
        stateTable[43][7] = 611;
        stateTable[43][8] = -1;
        stateTable[43][9] = -1;
        
        // State 44
        stateTable[44] = new short[5];
        // One group with a -1 head and third slot 620.
        stateTable[44][0] = -1;
        stateTable[44][1] = -1;
        stateTable[44][2] = 620;
        stateTable[44][3] = -1;
        stateTable[44][4] = -1;
        
        // State 45
        stateTable[45] = new short[5];
        // One group with a -1 head and third slot 606.
        stateTable[45][0] = -1;
        stateTable[45][1] = -1;
        stateTable[45][2] = 606;
        stateTable[45][3] = -1;
        stateTable[45][4] = -1;
        
        // State 46
        stateTable[46] = new short[20];
        // Four -1-headed groups with third slots 622 to 625, found at indexes 2, 7, 12 and 17.
        stateTable[46][0] = -1;
        stateTable[46][1] = -1;
        stateTable[46][2] = 622;
        stateTable[46][3] = -1;
        stateTable[46][4] = -1;
        stateTable[46][5] = -1;
        stateTable[46][6] = -1;
        stateTable[46][7] = 623;
        stateTable[46][8] = -1;
        stateTable[46][9] = -1;
        stateTable[46][10] = -1;
        stateTable[46][11] = -1;
        stateTable[46][12] = 624;
        stateTable[46][13] = -1;
        stateTable[46][14] = -1;
        stateTable[46][15] = -1;
        stateTable[46][16] = -1;
        stateTable[46][17] = 625;
        stateTable[46][18] = -1;
        stateTable[46][19] = -1;
        
        // State 47
        stateTable[47] = new short[5];
        // One group with a -1 head and third slot 627.
        stateTable[47][0] = -1;
        stateTable[47][1] = -1;
        stateTable[47][2] = 627;
        stateTable[47][3] = -1;
        stateTable[47][4] = -1;
        
        // State 48
        stateTable[48] = new short[5];
        // One group with a -1 head and third slot 629.
        stateTable[48][0] = -1;
        stateTable[48][1] = -1;
        stateTable[48][2] = 629;
        stateTable[48][3] = -1;
        stateTable[48][4] = -1;
        
        // State 49
        stateTable[49] = new short[10];
        // Two -1-headed groups with third slots 631 and 633. The value 632 is skipped, so
        // neighbouring groups need not hold consecutive values.
        stateTable[49][0] = -1;
        stateTable[49][1] = -1;
        stateTable[49][2] = 631;
        stateTable[49][3] = -1;
        stateTable[49][4] = -1;
        stateTable[49][5] = -1;
        stateTable[49][6] = -1;
        stateTable[49][7] = 633;
        stateTable[49][8] = -1;
        stateTable[49][9] = -1;
        
        // State 50
        stateTable[50] = new short[5];
        // One group with a -1 head and third slot 574.
        stateTable[50][0] = -1;
        stateTable[50][1] = -1;
        stateTable[50][2] = 574;
        stateTable[50][3] = -1;
        stateTable[50][4] = -1;
        
        // State 51
        stateTable[51] = new short[15];
        // Three groups with heads 1024, -1, 1024 and third slots 575, 576, 577.
        stateTable[51][0] = 1024;
        stateTable[51][1] = 0;
        stateTable[51][2] = 575;
        stateTable[51][3] = -1;
        stateTable[51][4] = -1;
        stateTable[51][5] = -1;
        stateTable[51][6] = -1;
        stateTable[51][7] = 576;
        stateTable[51][8] = -1;
        stateTable[51][9] = -1;
        stateTable[51][10] = 1024;
        stateTable[51][11] = 0;
        stateTable[51][12] = 577;
        stateTable[51][13] = -1;
        stateTable[51][14] = -1;
        
        // State 52
        stateTable[52] = new short[5];
        // One group with a -1 head and third slot 578.
        stateTable[52][0] = -1;
        stateTable[52][1] = -1;
        stateTable[52][2] = 578;
        stateTable[52][3] = -1;
        stateTable[52][4] = -1;
        
        // State 53
        stateTable[53] = new short[0];
        
        // State 54
        stateTable[54] = new short[5];
        // Row 53, like row 35, has length zero and no groups. This row is one -1-headed group with
        // third slot 586.
        stateTable[54][0] = -1;
        stateTable[54][1] = -1;
        stateTable[54][2] = 586;
        stateTable[54][3] = -1;
        stateTable[54][4] = -1;
        
        // State 55
        stateTable[55] = new short[10];
        // Two -1-headed groups with third slots 653 and 654, at indexes 2 and 7.
        stateTable[55][0] = -1;
        stateTable[55][1] = -1;
        stateTable[55][2] = 653;
        stateTable[55][3] = -1;
        stateTable[55][4] = -1;
        stateTable[55][5] = -1;
        stateTable[55][6] = -1;
        stateTable[55][7] = 654;
        stateTable[55][8] = -1;
        stateTable[55][9] = -1;
        
        // State 56
        stateTable[56] = new short[5];
        // One group with a -1 head and third slot 656.
        stateTable[56][0] = -1;
        stateTable[56][1] = -1;
        stateTable[56][2] = 656;
        stateTable[56][3] = -1;
        stateTable[56][4] = -1;
        
        // State 57
        stateTable[57] = new short[5];
        // One group with a -1 head and third slot 658.
        stateTable[57][0] = -1;
        stateTable[57][1] = -1;
        stateTable[57][2] = 658;
        stateTable[57][3] = -1;
        stateTable[57][4] = -1;
        
        // State 58
        stateTable[58] = new short[5];
        // One group with a -1 head and third slot 660.
        stateTable[58][0] = -1;
        stateTable[58][1] = -1;
        stateTable[58][2] = 660;
        stateTable[58][3] = -1;
        stateTable[58][4] = -1;
        
        // State 59
        stateTable[59] = new short[5];
        // One group with a -1 head and third slot 637.
        stateTable[59][0] = -1;
        stateTable[59][1] = -1;
        stateTable[59][2] = 637;
        stateTable[59][3] = -1;
        stateTable[59][4] = -1;
        
        // State 60
        stateTable[60] = new short[5];
        // One group with a -1 head and third slot 649.
        stateTable[60][0] = -1;
        stateTable[60][1] = -1;
        stateTable[60][2] = 649;
        stateTable[60][3] = -1;
        stateTable[60][4] = -1;
        
        // State 61
        stateTable[61] = new short[5];
        // One -1-headed group with third slot 635. Row 112 repeats these five values in its own
        // array.
        stateTable[61][0] = -1;
        stateTable[61][1] = -1;
        stateTable[61][2] = 635;
        stateTable[61][3] = -1;
        stateTable[61][4] = -1;
        
        // State 62
        stateTable[62] = new short[5];
        // The same five values as row 31, a -1 head with 639, stored in a separate array.
        stateTable[62][0] = -1;
        stateTable[62][1] = -1;
        stateTable[62][2] = 639;
        stateTable[62][3] = -1;
        stateTable[62][4] = -1;
        
        // State 63
        stateTable[63] = new short[5];
        // One group with a -1 head and third slot 643.
        stateTable[63][0] = -1;
        stateTable[63][1] = -1;
        stateTable[63][2] = 643;
        stateTable[63][3] = -1;
        stateTable[63][4] = -1;
        
        // State 64
        stateTable[64] = new short[5];
        // One group with a -1 head and third slot 645.
        stateTable[64][0] = -1;
        stateTable[64][1] = -1;
        stateTable[64][2] = 645;
        stateTable[64][3] = -1;
        stateTable[64][4] = -1;
        
        // State 65
        stateTable[65] = new short[5];
        // One group with head 1024 and third slot 489.
        stateTable[65][0] = 1024;
        stateTable[65][1] = 0;
        stateTable[65][2] = 489;
        stateTable[65][3] = -1;
        stateTable[65][4] = -1;
        
        // State 66
        stateTable[66] = new short[10];
        // Two groups: head 1024 with third slot 490, then a -1 head with 491.
        stateTable[66][0] = 1024;
        stateTable[66][1] = 0;
        stateTable[66][2] = 490;
        stateTable[66][3] = -1;
        stateTable[66][4] = -1;
        stateTable[66][5] = -1;
        stateTable[66][6] = -1;
        stateTable[66][7] = 491;
        stateTable[66][8] = -1;
        stateTable[66][9] = -1;
        
        // State 67
        stateTable[67] = new short[5];
        // One group with a -1 head and third slot 494.
        stateTable[67][0] = -1;
        stateTable[67][1] = -1;
        stateTable[67][2] = 494;
        stateTable[67][3] = -1;
        stateTable[67][4] = -1;
        
        // State 68
        stateTable[68] = new short[5];
        // One group with head 1024 and third slot 492.
        stateTable[68][0] = 1024;
        stateTable[68][1] = 0;
        stateTable[68][2] = 492;
        stateTable[68][3] = -1;
        stateTable[68][4] = -1;
        
        // State 69
        stateTable[69] = new short[5];
        // One group with a -1 head and third slot 495.
        stateTable[69][0] = -1;
        stateTable[69][1] = -1;
        stateTable[69][2] = 495;
        stateTable[69][3] = -1;
        stateTable[69][4] = -1;
        
        // State 70
        stateTable[70] = new short[10];
        // Two groups: 1024 with 493 and -1 with 496. Rows 66 to 70 share out the third slots 490
        // to 496 in an order unrelated to the state numbers.
        stateTable[70][0] = 1024;
        stateTable[70][1] = 0;
        stateTable[70][2] = 493;
        stateTable[70][3] = -1;
        stateTable[70][4] = -1;
        stateTable[70][5] = -1;
        stateTable[70][6] = -1;
        stateTable[70][7] = 496;
        stateTable[70][8] = -1;
        stateTable[70][9] = -1;
        
        // State 71
        stateTable[71] = new short[5];
        // Entry for entry the same as row 34: head 1024, 0 and third slot 499.
        stateTable[71][0] = 1024;
        stateTable[71][1] = 0;
        stateTable[71][2] = 499;
        stateTable[71][3] = -1;
        stateTable[71][4] = -1;
        
        // State 72
        stateTable[72] = new short[15];
        // Three groups with heads -1, 1024, -1 and third slots 469, 471, 472. The value 470
        // appears in row 73 instead.
        stateTable[72][0] = -1;
        stateTable[72][1] = -1;
        stateTable[72][2] = 469;
        stateTable[72][3] = -1;
        stateTable[72][4] = -1;
        stateTable[72][5] = 1024;
        stateTable[72][6] = 0;
        stateTable[72][7] = 471;
        stateTable[72][8] = -1;
        stateTable[72][9] = -1;
        stateTable[72][10] = -1;
        stateTable[72][11] = -1;
        stateTable[72][12] = 472;
        stateTable[72][13] = -1;
        stateTable[72][14] = -1;
        
        // State 73
        stateTable[73] = new short[5];
        // One group with a -1 head and third slot 470.
        stateTable[73][0] = -1;
        stateTable[73][1] = -1;
        stateTable[73][2] = 470;
        stateTable[73][3] = -1;
        stateTable[73][4] = -1;
        
        // State 74
        stateTable[74] = new short[5];
        // One group with head 1024 and third slot 514.
        stateTable[74][0] = 1024;
        stateTable[74][1] = 0;
        stateTable[74][2] = 514;
        stateTable[74][3] = -1;
        stateTable[74][4] = -1;
        
        // State 75
        stateTable[75] = new short[45];
        // Forty-five entries make nine groups, all with -1 heads, and third slots 516 to 524. The
        // ninth group begins at 8 × 5 = 40, so its third slot is at index 42.
        stateTable[75][0] = -1;
        stateTable[75][1] = -1;
        stateTable[75][2] = 516;
        stateTable[75][3] = -1;
        stateTable[75][4] = -1;
        stateTable[75][5] = -1;
        stateTable[75][6] = -1;
        stateTable[75][7] = 517;
        stateTable[75][8] = -1;
        stateTable[75][9] = -1;
        stateTable[75][10] = -1;
        stateTable[75][11] = -1;
        stateTable[75][12] = 518;
        stateTable[75][13] = -1;
        stateTable[75][14] = -1;
        stateTable[75][15] = -1;
        stateTable[75][16] = -1;
        stateTable[75][17] = 519;
        stateTable[75][18] = -1;
        stateTable[75][19] = -1;
        stateTable[75][20] = -1;
        stateTable[75][21] = -1;
        stateTable[75][22] = 520;
        stateTable[75][23] = -1;
        stateTable[75][24] = -1;
        stateTable[75][25] = -1;
        stateTable[75][26] = -1;
        stateTable[75][27] = 521;
        stateTable[75][28] = -1;
        stateTable[75][29] = -1;
        stateTable[75][30] = -1;
        stateTable[75][31] = -1;
        stateTable[75][32] = 522;
        stateTable[75][33] = -1;
        stateTable[75][34] = -1;
        stateTable[75][35] = -1;
        stateTable[75][36] = -1;
        stateTable[75][37] = 523;
        stateTable[75][38] = -1;
        stateTable[75][39] = -1;
        stateTable[75][40] = -1;
        stateTable[75][41] = -1;
        stateTable[75][42] = 524;
        stateTable[75][43] = -1;
        stateTable[75][44] = -1;
        
        // State 76
        stateTable[76] = new short[40];
        // Eight groups with heads alternating 1024 and -1 from the start, and third slots 525 to
        // 532. Group 4 begins at index 20 and reads 1024, 0, 529, -1, -1.
        stateTable[76][0] = 1024;
        stateTable[76][1] = 0;
        stateTable[76][2] = 525;
        stateTable[76][3] = -1;
        stateTable[76][4] = -1;
        stateTable[76][5] = -1;
        stateTable[76][6] = -1;
        stateTable[76][7] = 526;
        stateTable[76][8] = -1;
        stateTable[76][9] = -1;
        stateTable[76][10] = 1024;
        stateTable[76][11] = 0;
        stateTable[76][12] = 527;
        stateTable[76][13] = -1;
        stateTable[76][14] = -1;
        stateTable[76][15] = -1;
        stateTable[76][16] = -1;
        stateTable[76][17] = 528;
        stateTable[76][18] = -1;
        stateTable[76][19] = -1;
        stateTable[76][20] = 1024;
        stateTable[76][21] = 0;
        stateTable[76][22] = 529;
        stateTable[76][23] = -1;
        stateTable[76][24] = -1;
        stateTable[76][25] = -1;
        stateTable[76][26] = -1;
        stateTable[76][27] = 530;
        stateTable[76][28] = -1;
        stateTable[76][29] = -1;
        stateTable[76][30] = 1024;
        stateTable[76][31] = 0;
        stateTable[76][32] = 531;
        stateTable[76][33] = -1;
        stateTable[76][34] = -1;
        stateTable[76][35] = -1;
        stateTable[76][36] = -1;
        stateTable[76][37] = 532;
        stateTable[76][38] = -1;
        stateTable[76][39] = -1;
        
        // State 77
        stateTable[77] = new short[5];
        // One group with head 1024 and third slot 533.
        stateTable[77][0] = 1024;
        stateTable[77][1] = 0;
        stateTable[77][2] = 533;
        stateTable[77][3] = -1;
        stateTable[77][4] = -1;
        
        // State 78
        stateTable[78] = new short[20];
        // Four groups with heads -1, 1024, 1 and 2, the first row with heads 1 and 2. Each head
        // that is not -1 is still followed by 0 in slot 1. Third slots run from 534 to 537.
        stateTable[78][0] = -1;
        stateTable[78][1] = -1;
        stateTable[78][2] = 534;
        stateTable[78][3] = -1;
        stateTable[78][4] = -1;
        stateTable[78][5] = 1024;
        stateTable[78][6] = 0;
        stateTable[78][7] = 535;
        stateTable[78][8] = -1;
        stateTable[78][9] = -1;
        stateTable[78][10] = 1;
        stateTable[78][11] = 0;
        stateTable[78][12] = 536;
        stateTable[78][13] = -1;
        stateTable[78][14] = -1;
        stateTable[78][15] = 2;
        stateTable[78][16] = 0;
        stateTable[78][17] = 537;
        stateTable[78][18] = -1;
        stateTable[78][19] = -1;
        
        // State 79
        stateTable[79] = new short[10];
        // Two groups with heads 1 and 2 and third slots 538 and 539.
        stateTable[79][0] = 1;
        stateTable[79][1] = 0;
        stateTable[79][2] = 538;
        stateTable[79][3] = -1;
        stateTable[79][4] = -1;
        stateTable[79][5] = 2;
        stateTable[79][6] = 0;
        stateTable[79][7] = 539;
        stateTable[79][8] = -1;
        stateTable[79][9] = -1;
        
        // State 80
        stateTable[80] = new short[10];
        // Two groups: head 2 with third slot 540, then a -1 head with 541.
        stateTable[80][0] = 2;
        stateTable[80][1] = 0;
        stateTable[80][2] = 540;
        stateTable[80][3] = -1;
        stateTable[80][4] = -1;
        stateTable[80][5] = -1;
        stateTable[80][6] = -1;
        stateTable[80][7] = 541;
        stateTable[80][8] = -1;
        stateTable[80][9] = -1;
        
        // State 81
        stateTable[81] = new short[5];
        // One group with a -1 head and third slot 473.
        stateTable[81][0] = -1;
        stateTable[81][1] = -1;
        stateTable[81][2] = 473;
        stateTable[81][3] = -1;
        stateTable[81][4] = -1;
        
        // State 82
        stateTable[82] = new short[5];
        // One group with head 1024 and third slot 664.
        stateTable[82][0] = 1024;
        stateTable[82][1] = 0;
        stateTable[82][2] = 664;
        stateTable[82][3] = -1;
        stateTable[82][4] = -1;
        
        // State 83
        stateTable[83] = new short[5];
        // One group with head 1024 and third slot 665, one above row 82's 664.
        stateTable[83][0] = 1024;
        stateTable[83][1] = 0;
        stateTable[83][2] = 665;
        stateTable[83][3] = -1;
        stateTable[83][4] = -1;
        
        // State 84
        stateTable[84] = new short[20];
        // Four groups with heads 1024, 3, 1024, 3, the first appearance of head 3, and third slots
        // 544 to 547.
        stateTable[84][0] = 1024;
        stateTable[84][1] = 0;
        stateTable[84][2] = 544;
        stateTable[84][3] = -1;
        stateTable[84][4] = -1;
        stateTable[84][5] = 3;
        stateTable[84][6] = 0;
        stateTable[84][7] = 545;
        stateTable[84][8] = -1;
        stateTable[84][9] = -1;
        stateTable[84][10] = 1024;
        stateTable[84][11] = 0;
        stateTable[84][12] = 546;
        stateTable[84][13] = -1;
        stateTable[84][14] = -1;
        stateTable[84][15] = 3;
        stateTable[84][16] = 0;
        stateTable[84][17] = 547;
        stateTable[84][18] = -1;
        stateTable[84][19] = -1;
        
        // State 85
        stateTable[85] = new short[5];
        // One group with head 1024 and third slot 548.
        stateTable[85][0] = 1024;
        stateTable[85][1] = 0;
        stateTable[85][2] = 548;
        stateTable[85][3] = -1;
        stateTable[85][4] = -1;
        
        // State 86
        stateTable[86] = new short[5];
        // One group with head 3, 0 and third slot 549.
        stateTable[86][0] = 3;
        stateTable[86][1] = 0;
        stateTable[86][2] = 549;
        stateTable[86][3] = -1;
        stateTable[86][4] = -1;
        
        // State 87
        stateTable[87] = new short[45];
        // Nine groups with heads 1024, 3, 1024, 1024, 3, 1024, 3, 3, 1024 and third slots 552 to
        // 560 in order. Equal heads can sit side by side, as in groups 2 and 3 or groups 6 and 7,
        // so no alternation can be assumed.
        stateTable[87][0] = 1024;
        stateTable[87][1] = 0;
        stateTable[87][2] = 552;
        stateTable[87][3] = -1;
        stateTable[87][4] = -1;
        stateTable[87][5] = 3;
        stateTable[87][6] = 0;
        stateTable[87][7] = 553;
        stateTable[87][8] = -1;
        stateTable[87][9] = -1;
        stateTable[87][10] = 1024;
        stateTable[87][11] = 0;
        stateTable[87][12] = 554;
        stateTable[87][13] = -1;
        stateTable[87][14] = -1;
        stateTable[87][15] = 1024;
        stateTable[87][16] = 0;
        stateTable[87][17] = 555;
        stateTable[87][18] = -1;
        stateTable[87][19] = -1;
        stateTable[87][20] = 3;
        stateTable[87][21] = 0;
        stateTable[87][22] = 556;
        stateTable[87][23] = -1;
        stateTable[87][24] = -1;
        stateTable[87][25] = 1024;
        stateTable[87][26] = 0;
        stateTable[87][27] = 557;
        stateTable[87][28] = -1;
        stateTable[87][29] = -1;
        stateTable[87][30] = 3;
        stateTable[87][31] = 0;
        stateTable[87][32] = 558;
        stateTable[87][33] = -1;
        stateTable[87][34] = -1;
        stateTable[87][35] = 3;
        stateTable[87][36] = 0;
        stateTable[87][37] = 559;
        stateTable[87][38] = -1;
        stateTable[87][39] = -1;
        stateTable[87][40] = 1024;
        stateTable[87][41] = 0;
        stateTable[87][42] = 560;
        stateTable[87][43] = -1;
        stateTable[87][44] = -1;
        
        // State 88
        stateTable[88] = new short[10];
        // Two groups: a -1 head with 561, then head 3 with 562.
        stateTable[88][0] = -1;
        stateTable[88][1] = -1;
        stateTable[88][2] = 561;
        stateTable[88][3] = -1;
        stateTable[88][4] = -1;
        stateTable[88][5] = 3;
        stateTable[88][6] = 0;
        stateTable[88][7] = 562;
        stateTable[88][8] = -1;
        stateTable[88][9] = -1;
        
        // State 89
        stateTable[89] = new short[25];
        // Five -1-headed groups with third slots 668 to 672, at indexes 2, 7, 12, 17 and 22.
        stateTable[89][0] = -1;
        stateTable[89][1] = -1;
        stateTable[89][2] = 668;
        stateTable[89][3] = -1;
        stateTable[89][4] = -1;
        stateTable[89][5] = -1;
        stateTable[89][6] = -1;
        stateTable[89][7] = 669;
        stateTable[89][8] = -1;
        stateTable[89][9] = -1;
        stateTable[89][10] = -1;
        stateTable[89][11] = -1;
        stateTable[89][12] = 670;
        stateTable[89][13] = -1;
        stateTable[89][14] = -1;
        stateTable[89][15] = -1;
        stateTable[89][16] = -1;
        stateTable[89][17] = 671;
        stateTable[89][18] = -1;
        stateTable[89][19] = -1;
        stateTable[89][20] = -1;
        stateTable[89][21] = -1;
        stateTable[89][22] = 672;
        stateTable[89][23] = -1;
        stateTable[89][24] = -1;
        
        // State 90
        stateTable[90] = new short[5];
        // One group with head 1024 and third slot 675.
        stateTable[90][0] = 1024;
        stateTable[90][1] = 0;
        stateTable[90][2] = 675;
        stateTable[90][3] = -1;
        stateTable[90][4] = -1;
        
        // State 91
        stateTable[91] = new short[55];
        // Fifty-five entries make eleven groups, with heads alternating 1024 and 2 (starting and
        // ending with 1024) and third slots 686 to 696. The sixth group, at 5 × 5 = 25, is 2, 0,
        // 691, -1, -1.
        stateTable[91][0] = 1024;
        stateTable[91][1] = 0;
        stateTable[91][2] = 686;
        stateTable[91][3] = -1;
        stateTable[91][4] = -1;
        stateTable[91][5] = 2;
        stateTable[91][6] = 0;
        stateTable[91][7] = 687;
        stateTable[91][8] = -1;
        stateTable[91][9] = -1;
        stateTable[91][10] = 1024;
        stateTable[91][11] = 0;
        stateTable[91][12] = 688;
        stateTable[91][13] = -1;
        stateTable[91][14] = -1;
        stateTable[91][15] = 2;
        stateTable[91][16] = 0;
        stateTable[91][17] = 689;
        stateTable[91][18] = -1;
        stateTable[91][19] = -1;
        stateTable[91][20] = 1024;
        stateTable[91][21] = 0;
        stateTable[91][22] = 690;
        stateTable[91][23] = -1;
        stateTable[91][24] = -1;
        stateTable[91][25] = 2;
        stateTable[91][26] = 0;
        stateTable[91][27] = 691;
        stateTable[91][28] = -1;
        stateTable[91][29] = -1;
        stateTable[91][30] = 1024;
        stateTable[91][31] = 0;
        stateTable[91][32] = 692;
        stateTable[91][33] = -1;
        stateTable[91][34] = -1;
        stateTable[91][35] = 2;
        stateTable[91][36] = 0;
        stateTable[91][37] = 693;
        stateTable[91][38] = -1;
        stateTable[91][39] = -1;
        stateTable[91][40] = 1024;
        stateTable[91][41] = 0;
        stateTable[91][42] = 694;
        stateTable[91][43] = -1;
        stateTable[91][44] = -1;
        stateTable[91][45] = 2;
        stateTable[91][46] = 0;
        stateTable[91][47] = 695;
        stateTable[91][48] = -1;
        stateTable[91][49] = -1;
        stateTable[91][50] = 1024;
        stateTable[91][51] = 0;
        stateTable[91][52] = 696;
        stateTable[91][53] = -1;
        stateTable[91][54] = -1;
        
        // State 92
        stateTable[92] = new short[5];
        // One group with a -1 head and third slot 699.
        stateTable[92][0] = -1;
        stateTable[92][1] = -1;
        stateTable[92][2] = 699;
        stateTable[92][3] = -1;
        stateTable[92][4] = -1;
        
        // State 93
        stateTable[93] = new short[20];
        // Four groups with heads -1, -1, 1024, -1 and third slots 700 to 703.
        stateTable[93][0] = -1;
        stateTable[93][1] = -1;
        stateTable[93][2] = 700;
        stateTable[93][3] = -1;
        stateTable[93][4] = -1;
        stateTable[93][5] = -1;
        stateTable[93][6] = -1;
        stateTable[93][7] = 701;
        stateTable[93][8] = -1;
        stateTable[93][9] = -1;
        stateTable[93][10] = 1024;
        stateTable[93][11] = 0;
        stateTable[93][12] = 702;
        stateTable[93][13] = -1;
        stateTable[93][14] = -1;
        stateTable[93][15] = -1;
        stateTable[93][16] = -1;
        stateTable[93][17] = 703;
        stateTable[93][18] = -1;
        stateTable[93][19] = -1;
        
        // State 94
        stateTable[94] = new short[5];
        // One group with head 1024 and third slot 704.
        stateTable[94][0] = 1024;
        stateTable[94][1] = 0;
        stateTable[94][2] = 704;
        stateTable[94][3] = -1;
        stateTable[94][4] = -1;
        
        // State 95
        stateTable[95] = new short[20];
        // Four groups with heads 1, 1024, -1, 1 and third slots 705 to 708.
        stateTable[95][0] = 1;
        stateTable[95][1] = 0;
        stateTable[95][2] = 705;
        stateTable[95][3] = -1;
        stateTable[95][4] = -1;
        stateTable[95][5] = 1024;
        stateTable[95][6] = 0;
        stateTable[95][7] = 706;
        stateTable[95][8] = -1;
        stateTable[95][9] = -1;
        stateTable[95][10] = -1;
        stateTable[95][11] = -1;
        stateTable[95][12] = 707;
        stateTable[95][13] = -1;
        stateTable[95][14] = -1;
        stateTable[95][15] = 1;
        stateTable[95][16] = 0;
        stateTable[95][17] = 708;
        stateTable[95][18] = -1;
        stateTable[95][19] = -1;
        
        // State 96
        stateTable[96] = new short[95];
        // Ninety-five entries make nineteen groups, the longest row in the table, with third slots
        // 710 to 728 in order. Heads alternate 1 and 1024 for groups 0 to 12. Group 13, read from
        // index 65, holds -1, -1, 723, -1, -1. Groups 14 to 18 return to 1024, 1, 1024, 1, 1024.
        stateTable[96][0] = 1;
        stateTable[96][1] = 0;
        stateTable[96][2] = 710;
        stateTable[96][3] = -1;
        stateTable[96][4] = -1;
        stateTable[96][5] = 1024;
        stateTable[96][6] = 0;
        stateTable[96][7] = 711;
        stateTable[96][8] = -1;
        stateTable[96][9] = -1;
        stateTable[96][10] = 1;
        stateTable[96][11] = 0;
        stateTable[96][12] = 712;
        stateTable[96][13] = -1;
        stateTable[96][14] = -1;
        stateTable[96][15] = 1024;
        stateTable[96][16] = 0;
        stateTable[96][17] = 713;
        stateTable[96][18] = -1;
        stateTable[96][19] = -1;
        stateTable[96][20] = 1;
        stateTable[96][21] = 0;
        stateTable[96][22] = 714;
        stateTable[96][23] = -1;
        stateTable[96][24] = -1;
        stateTable[96][25] = 1024;
        stateTable[96][26] = 0;
        stateTable[96][27] = 715;
        stateTable[96][28] = -1;
        stateTable[96][29] = -1;
        stateTable[96][30] = 1;
        stateTable[96][31] = 0;
        stateTable[96][32] = 716;
        stateTable[96][33] = -1;
        stateTable[96][34] = -1;
        stateTable[96][35] = 1024;
        stateTable[96][36] = 0;
        stateTable[96][37] = 717;
        stateTable[96][38] = -1;
        stateTable[96][39] = -1;
        stateTable[96][40] = 1;
        stateTable[96][41] = 0;
        stateTable[96][42] = 718;
        stateTable[96][43] = -1;
        stateTable[96][44] = -1;
        stateTable[96][45] = 1024;
        stateTable[96][46] = 0;
        stateTable[96][47] = 719;
        stateTable[96][48] = -1;
        stateTable[96][49] = -1;
        stateTable[96][50] = 1;
        stateTable[96][51] = 0;
        stateTable[96][52] = 720;
        stateTable[96][53] = -1;
        stateTable[96][54] = -1;
        stateTable[96][55] = 1024;
        stateTable[96][56] = 0;
        stateTable[96][57] = 721;
        stateTable[96][58] = -1;
        stateTable[96][59] = -1;
        stateTable[96][60] = 1;
        stateTable[96][61] = 0;
        stateTable[96][62] = 722;
        stateTable[96][63] = -1;
        stateTable[96][64] = -1;
        stateTable[96][65] = -1;
        stateTable[96][66] = -1;
        stateTable[96][67] = 723;
        stateTable[96][68] = -1;
        stateTable[96][69] = -1;
        stateTable[96][70] = 1024;
        stateTable[96][71] = 0;
        stateTable[96][72] = 724;
        stateTable[96][73] = -1;
        stateTable[96][74] = -1;
        stateTable[96][75] = 1;
        stateTable[96][76] = 0;
        stateTable[96][77] = 725;
        stateTable[96][78] = -1;
        stateTable[96][79] = -1;
        stateTable[96][80] = 1024;
        stateTable[96][81] = 0;
        stateTable[96][82] = 726;
        stateTable[96][83] = -1;
        stateTable[96][84] = -1;
        stateTable[96][85] = 1;
        stateTable[96][86] = 0;
        stateTable[96][87] = 727;
        stateTable[96][88] = -1;
        stateTable[96][89] = -1;
        stateTable[96][90] = 1024;
        stateTable[96][91] = 0;
        stateTable[96][92] = 728;
        stateTable[96][93] = -1;
        stateTable[96][94] = -1;
        
        // State 97
        stateTable[97] = new short[60];
        // Twelve groups with third slots 737 to 748, and the first row to use head 1027. Head 1027
        // appears in groups 4, 6, 8 and 11, head 1 in groups 0, 3, 7 and 10, and head 1024 in
        // groups 1, 2, 5 and 9.
        stateTable[97][0] = 1;
        stateTable[97][1] = 0;
        stateTable[97][2] = 737;
        stateTable[97][3] = -1;
        stateTable[97][4] = -1;
        stateTable[97][5] = 1024;
        stateTable[97][6] = 0;
        stateTable[97][7] = 738;
        stateTable[97][8] = -1;
        stateTable[97][9] = -1;
        stateTable[97][10] = 1024;
        stateTable[97][11] = 0;
        stateTable[97][12] = 739;
        stateTable[97][13] = -1;
        stateTable[97][14] = -1;
        stateTable[97][15] = 1;
        stateTable[97][16] = 0;
        stateTable[97][17] = 740;
        stateTable[97][18] = -1;
        stateTable[97][19] = -1;
        stateTable[97][20] = 1027;
        stateTable[97][21] = 0;
        stateTable[97][22] = 741;
        stateTable[97][23] = -1;
        stateTable[97][24] = -1;
        stateTable[97][25] = 1024;
        stateTable[97][26] = 0;
        stateTable[97][27] = 742;
        stateTable[97][28] = -1;
        stateTable[97][29] = -1;
        stateTable[97][30] = 1027;
        stateTable[97][31] = 0;
        stateTable[97][32] = 743;
        stateTable[97][33] = -1;
        stateTable[97][34] = -1;
        stateTable[97][35] = 1;
        stateTable[97][36] = 0;
        stateTable[97][37] = 744;
        stateTable[97][38] = -1;
        stateTable[97][39] = -1;
        stateTable[97][40] = 1027;
        stateTable[97][41] = 0;
        stateTable[97][42] = 745;
        stateTable[97][43] = -1;
        stateTable[97][44] = -1;
        stateTable[97][45] = 1024;
        stateTable[97][46] = 0;
        stateTable[97][47] = 746;
        stateTable[97][48] = -1;
        stateTable[97][49] = -1;
        stateTable[97][50] = 1;
        stateTable[97][51] = 0;
        stateTable[97][52] = 747;
        stateTable[97][53] = -1;
        stateTable[97][54] = -1;
        stateTable[97][55] = 1027;
        stateTable[97][56] = 0;
        stateTable[97][57] = 748;
        stateTable[97][58] = -1;
        stateTable[97][59] = -1;
        
        // State 98
        stateTable[98] = new short[5];
        // One group with head 1024 and third slot 550.
        stateTable[98][0] = 1024;
        stateTable[98][1] = 0;
        stateTable[98][2] = 550;
        stateTable[98][3] = -1;
        stateTable[98][4] = -1;
        
        // State 99
        stateTable[99] = new short[5];
        // One group with head 1024 and third slot 444.
        stateTable[99][0] = 1024;
        stateTable[99][1] = 0;
        stateTable[99][2] = 444;
        stateTable[99][3] = -1;
        stateTable[99][4] = -1;
        
        // State 100
        stateTable[100] = new short[5];
        // One group with a -1 head and third slot 515.
        stateTable[100][0] = -1;
        stateTable[100][1] = -1;
        stateTable[100][2] = 515;
        stateTable[100][3] = -1;
        stateTable[100][4] = -1;
        
        // State 101
        stateTable[101] = new short[5];
        // One group with a -1 head and third slot 563.
        stateTable[101][0] = -1;
        stateTable[101][1] = -1;
        stateTable[101][2] = 563;
        stateTable[101][3] = -1;
        stateTable[101][4] = -1;
        
        // State 102
        stateTable[102] = new short[10];
        // Two groups, both headed 1024, with third slots 673 and 674.
        stateTable[102][0] = 1024;
        stateTable[102][1] = 0;
        stateTable[102][2] = 673;
        stateTable[102][3] = -1;
        stateTable[102][4] = -1;
        stateTable[102][5] = 1024;
        stateTable[102][6] = 0;
        stateTable[102][7] = 674;
        stateTable[102][8] = -1;
        stateTable[102][9] = -1;
        
        // State 103
        stateTable[103] = new short[30];
        // Six groups with heads -1, 1024, -1, -1, 1024, -1 and third slots 677 to 682. Group 4, at
        // index 20, is 1024, 0, 681, -1, -1.
        stateTable[103][0] = -1;
        stateTable[103][1] = -1;
        stateTable[103][2] = 677;
        stateTable[103][3] = -1;
        stateTable[103][4] = -1;
        stateTable[103][5] = 1024;
        stateTable[103][6] = 0;
        stateTable[103][7] = 678;
        stateTable[103][8] = -1;
        stateTable[103][9] = -1;
        stateTable[103][10] = -1;
        stateTable[103][11] = -1;
        stateTable[103][12] = 679;
        stateTable[103][13] = -1;
        stateTable[103][14] = -1;
        stateTable[103][15] = -1;
        stateTable[103][16] = -1;
        stateTable[103][17] = 680;
        stateTable[103][18] = -1;
        stateTable[103][19] = -1;
        stateTable[103][20] = 1024;
        stateTable[103][21] = 0;
        stateTable[103][22] = 681;
        stateTable[103][23] = -1;
        stateTable[103][24] = -1;
        stateTable[103][25] = -1;
        stateTable[103][26] = -1;
        stateTable[103][27] = 682;
        stateTable[103][28] = -1;
        stateTable[103][29] = -1;
        
        // State 104
        stateTable[104] = new short[5];
        // One group with head 1024 and third slot 683.
        stateTable[104][0] = 1024;
        stateTable[104][1] = 0;
        stateTable[104][2] = 683;
        stateTable[104][3] = -1;
        stateTable[104][4] = -1;
        
        // State 105
        stateTable[105] = new short[5];
        // One group with head 2 and third slot 685.
        stateTable[105][0] = 2;
        stateTable[105][1] = 0;
        stateTable[105][2] = 685;
        stateTable[105][3] = -1;
        stateTable[105][4] = -1;
        
        // State 106
        stateTable[106] = new short[5];
        // One group with head 1024 and third slot 697.
        stateTable[106][0] = 1024;
        stateTable[106][1] = 0;
        stateTable[106][2] = 697;
        stateTable[106][3] = -1;
        stateTable[106][4] = -1;
        
        // State 107
        stateTable[107] = new short[5];
        // One group with a -1 head and third slot 729.
        stateTable[107][0] = -1;
        stateTable[107][1] = -1;
        stateTable[107][2] = 729;
        stateTable[107][3] = -1;
        stateTable[107][4] = -1;
        
        // State 108
        stateTable[108] = new short[15];
        // Three groups with heads 1024, 1, 1024 and third slots 732, 733, 734. Row 115's last
        // three groups carry these same fifteen values.
        stateTable[108][0] = 1024;
        stateTable[108][1] = 0;
        stateTable[108][2] = 732;
        stateTable[108][3] = -1;
        stateTable[108][4] = -1;
        stateTable[108][5] = 1;
        stateTable[108][6] = 0;
        stateTable[108][7] = 733;
        stateTable[108][8] = -1;
        stateTable[108][9] = -1;
        stateTable[108][10] = 1024;
        stateTable[108][11] = 0;
        stateTable[108][12] = 734;
        stateTable[108][13] = -1;
        stateTable[108][14] = -1;
        
        // State 109
        stateTable[109] = new short[5];
        // One group with head 1024 and third slot 501.
        stateTable[109][0] = 1024;
        stateTable[109][1] = 0;
        stateTable[109][2] = 501;
        stateTable[109][3] = -1;
        stateTable[109][4] = -1;
        
        // State 110
        stateTable[110] = new short[5];
        // One group with a -1 head and third slot 647.
        stateTable[110][0] = -1;
        stateTable[110][1] = -1;
        stateTable[110][2] = 647;
        stateTable[110][3] = -1;
        stateTable[110][4] = -1;
        
        // State 111
        stateTable[111] = new short[5];
        // One group with a -1 head and third slot 641.
        stateTable[111][0] = -1;
        stateTable[111][1] = -1;
        stateTable[111][2] = 641;
        stateTable[111][3] = -1;
        stateTable[111][4] = -1;
        
        // State 112
        stateTable[112] = new short[5];
        // The same five values as row 61: a -1 head with 635.
        stateTable[112][0] = -1;
        stateTable[112][1] = -1;
        stateTable[112][2] = 635;
        stateTable[112][3] = -1;
        stateTable[112][4] = -1;
        
        // State 113
        stateTable[113] = new short[5];
        // One group with a -1 head and third slot 651.
        stateTable[113][0] = -1;
        stateTable[113][1] = -1;
        stateTable[113][2] = 651;
        stateTable[113][3] = -1;
        stateTable[113][4] = -1;
        
        // State 114
        stateTable[114] = new short[5];
        // One group with a -1 head and third slot 709.
        stateTable[114][0] = -1;
        stateTable[114][1] = -1;
        stateTable[114][2] = 709;
        stateTable[114][3] = -1;
        stateTable[114][4] = -1;
        
        // State 115
        stateTable[115] = new short[25];
        // Five groups with heads alternating 1024 and 1 and third slots 730 to 734. Entries 10 to
        // 24 repeat row 108 exactly, so a change to one copy has to be made in the other if the
        // two are to stay equal.
        stateTable[115][0] = 1024;
        stateTable[115][1] = 0;
        stateTable[115][2] = 730;
        stateTable[115][3] = -1;
        stateTable[115][4] = -1;
        stateTable[115][5] = 1;
        stateTable[115][6] = 0;
        stateTable[115][7] = 731;
        stateTable[115][8] = -1;
        stateTable[115][9] = -1;
        stateTable[115][10] = 1024;
        stateTable[115][11] = 0;
        stateTable[115][12] = 732;
        stateTable[115][13] = -1;
        stateTable[115][14] = -1;
        stateTable[115][15] = 1;
        stateTable[115][16] = 0;
        stateTable[115][17] = 733;
        stateTable[115][18] = -1;
        stateTable[115][19] = -1;
        stateTable[115][20] = 1024;
        stateTable[115][21] = 0;
        stateTable[115][22] = 734;
        stateTable[115][23] = -1;
        stateTable[115][24] = -1;
        
        // State 116
        stateTable[116] = new short[5];
        // One group with head 1027 and third slot 736.
        stateTable[116][0] = 1027;
        stateTable[116][1] = 0;
        stateTable[116][2] = 736;
        stateTable[116][3] = -1;
        stateTable[116][4] = -1;
        
        // State 117
        stateTable[117] = new short[5];
        // One group with head 1024 and third slot 750.
        stateTable[117][0] = 1024;
        stateTable[117][1] = 0;
        stateTable[117][2] = 750;
        stateTable[117][3] = -1;
        stateTable[117][4] = -1;
        
        // State 118
        stateTable[118] = new short[10];
        // Two groups: head 1 with 751 and head 1024 with 752.
        stateTable[118][0] = 1;
        stateTable[118][1] = 0;
        stateTable[118][2] = 751;
        stateTable[118][3] = -1;
        stateTable[118][4] = -1;
        stateTable[118][5] = 1024;
        stateTable[118][6] = 0;
        stateTable[118][7] = 752;
        stateTable[118][8] = -1;
        stateTable[118][9] = -1;
        
        // State 119
        stateTable[119] = new short[15];
        // Three groups with heads 1, 1024, 1 and third slots 754, 755, 756. The value 753 is in
        // row 122.
        stateTable[119][0] = 1;
        stateTable[119][1] = 0;
        stateTable[119][2] = 754;
        stateTable[119][3] = -1;
        stateTable[119][4] = -1;
        stateTable[119][5] = 1024;
        stateTable[119][6] = 0;
        stateTable[119][7] = 755;
        stateTable[119][8] = -1;
        stateTable[119][9] = -1;
        stateTable[119][10] = 1;
        stateTable[119][11] = 0;
        stateTable[119][12] = 756;
        stateTable[119][13] = -1;
        stateTable[119][14] = -1;
        
        // State 120
        stateTable[120] = new short[5];
        // One group with a -1 head and third slot 757.
        stateTable[120][0] = -1;
        stateTable[120][1] = -1;
        stateTable[120][2] = 757;
        stateTable[120][3] = -1;
        stateTable[120][4] = -1;
        
        // State 121
        stateTable[121] = new short[35];
        // Seven groups with heads 1, 4, 1024, 1, 4, 1, 1024 and third slots 758 to 764. Head 4
        // appears here for the first time, again with 0 in slot 1.
        stateTable[121][0] = 1;
        stateTable[121][1] = 0;
        stateTable[121][2] = 758;
        stateTable[121][3] = -1;
        stateTable[121][4] = -1;
        stateTable[121][5] = 4;
        stateTable[121][6] = 0;
        stateTable[121][7] = 759;
        stateTable[121][8] = -1;
        stateTable[121][9] = -1;
        stateTable[121][10] = 1024;
        stateTable[121][11] = 0;
        stateTable[121][12] = 760;
        stateTable[121][13] = -1;
        stateTable[121][14] = -1;
        stateTable[121][15] = 1;
        stateTable[121][16] = 0;
        stateTable[121][17] = 761;
        stateTable[121][18] = -1;
        stateTable[121][19] = -1;
        stateTable[121][20] = 4;
        stateTable[121][21] = 0;
        stateTable[121][22] = 762;
        stateTable[121][23] = -1;
        stateTable[121][24] = -1;
        stateTable[121][25] = 1;
        stateTable[121][26] = 0;
        stateTable[121][27] = 763;
        stateTable[121][28] = -1;
        stateTable[121][29] = -1;
        stateTable[121][30] = 1024;
        stateTable[121][31] = 0;
        stateTable[121][32] = 764;
        stateTable[121][33] = -1;
        stateTable[121][34] = -1;
        
        // State 122
        stateTable[122] = new short[5];
        // One group with head 1024 and third slot 753.
        stateTable[122][0] = 1024;
        stateTable[122][1] = 0;
        stateTable[122][2] = 753;
        stateTable[122][3] = -1;
        stateTable[122][4] = -1;
        
        // State 123
        stateTable[123] = new short[25];
        // Five groups with heads alternating 4 and 1, starting with 4, and third slots 765 to 769.
        stateTable[123][0] = 4;
        stateTable[123][1] = 0;
        stateTable[123][2] = 765;
        stateTable[123][3] = -1;
        stateTable[123][4] = -1;
        stateTable[123][5] = 1;
        stateTable[123][6] = 0;
        stateTable[123][7] = 766;
        stateTable[123][8] = -1;
        stateTable[123][9] = -1;
        stateTable[123][10] = 4;
        stateTable[123][11] = 0;
        stateTable[123][12] = 767;
        stateTable[123][13] = -1;
        stateTable[123][14] = -1;
        stateTable[123][15] = 1;
        stateTable[123][16] = 0;
        stateTable[123][17] = 768;
        stateTable[123][18] = -1;
        stateTable[123][19] = -1;
        stateTable[123][20] = 4;
        stateTable[123][21] = 0;
        stateTable[123][22] = 769;
        stateTable[123][23] = -1;
        stateTable[123][24] = -1;
        
        // State 124
        stateTable[124] = new short[5];
        // One group with head 1024 and third slot 770.
        stateTable[124][0] = 1024;
        stateTable[124][1] = 0;
        stateTable[124][2] = 770;
        stateTable[124][3] = -1;
        stateTable[124][4] = -1;
        
        // State 125
        stateTable[125] = new short[25];
        // Five groups with heads 1, 1024, 1024, 1, -1 and third slots 771 to 775. The last group
        // sits at indexes 20 to 24.
        stateTable[125][0] = 1;
        stateTable[125][1] = 0;
        stateTable[125][2] = 771;
        stateTable[125][3] = -1;
        stateTable[125][4] = -1;
        stateTable[125][5] = 1024;
        stateTable[125][6] = 0;
        stateTable[125][7] = 772;
        stateTable[125][8] = -1;
        stateTable[125][9] = -1;
        stateTable[125][10] = 1024;
        stateTable[125][11] = 0;
        stateTable[125][12] = 773;
        stateTable[125][13] = -1;
        stateTable[125][14] = -1;
        stateTable[125][15] = 1;
        stateTable[125][16] = 0;
        stateTable[125][17] = 774;
        stateTable[125][18] = -1;
        stateTable[125][19] = -1;
        stateTable[125][20] = -1;
        stateTable[125][21] = -1;
        stateTable[125][22] = 775;
        stateTable[125][23] = -1;
        stateTable[125][24] = -1;
        
        // State 126
        stateTable[126] = new short[15];
        // Three 1024-headed groups with third slots 776, 777 and 778 at indexes 2, 7 and 12.
        stateTable[126][0] = 1024;
        stateTable[126][1] = 0;
        stateTable[126][2] = 776;
        stateTable[126][3] = -1;
        stateTable[126][4] = -1;
        stateTable[126][5] = 1024;
        stateTable[126][6] = 0;
        stateTable[126][7] = 777;
        stateTable[126][8] = -1;
        stateTable[126][9] = -1;
        stateTable[126][10] = 1024;
        stateTable[126][11] = 0;
        stateTable[126][12] = 778;
        stateTable[126][13] = -1;
        stateTable[126][14] = -1;
        
        // State 127
        stateTable[127] = new short[5];
        // One group with head 1024 and third slot 780.
        stateTable[127][0] = 1024;
        stateTable[127][1] = 0;
        stateTable[127][2] = 780;
        stateTable[127][3] = -1;
        stateTable[127][4] = -1;
        
        // State 128
        stateTable[128] = new short[55];
        // Eleven groups with third slots 781 to 791. Group 0 has head 1027 and group 1 a -1 head.
        // From group 2 the heads alternate 1027 and 1024, ending on 1027 at index 50.
        stateTable[128][0] = 1027;
        stateTable[128][1] = 0;
        stateTable[128][2] = 781;
        stateTable[128][3] = -1;
        stateTable[128][4] = -1;
        stateTable[128][5] = -1;
        stateTable[128][6] = -1;
        stateTable[128][7] = 782;
        stateTable[128][8] = -1;
        stateTable[128][9] = -1;
        stateTable[128][10] = 1027;
        stateTable[128][11] = 0;
        stateTable[128][12] = 783;
        stateTable[128][13] = -1;
        stateTable[128][14] = -1;
        stateTable[128][15] = 1024;
        stateTable[128][16] = 0;
        stateTable[128][17] = 784;
        stateTable[128][18] = -1;
        stateTable[128][19] = -1;
        stateTable[128][20] = 1027;
        stateTable[128][21] = 0;
        stateTable[128][22] = 785;
        stateTable[128][23] = -1;
        stateTable[128][24] = -1;
        stateTable[128][25] = 1024;
        stateTable[128][26] = 0;
        stateTable[128][27] = 786;
        stateTable[128][28] = -1;
        stateTable[128][29] = -1;
        stateTable[128][30] = 1027;
        stateTable[128][31] = 0;
        stateTable[128][32] = 787;
        stateTable[128][33] = -1;
        stateTable[128][34] = -1;
        stateTable[128][35] = 1024;
        stateTable[128][36] = 0;
        stateTable[128][37] = 788;
        stateTable[128][38] = -1;
        stateTable[128][39] = -1;
        stateTable[128][40] = 1027;
        stateTable[128][41] = 0;
        stateTable[128][42] = 789;
        stateTable[128][43] = -1;
        stateTable[128][44] = -1;
        stateTable[128][45] = 1024;
        stateTable[128][46] = 0;
        stateTable[128][47] = 790;
        stateTable[128][48] = -1;
        stateTable[128][49] = -1;
        stateTable[128][50] = 1027;
        stateTable[128][51] = 0;
        stateTable[128][52] = 791;
        stateTable[128][53] = -1;
        stateTable[128][54] = -1;
        
        // State 129
        stateTable[129] = new short[5];
        // One group with a -1 head and third slot 792.
        stateTable[129][0] = -1;
        stateTable[129][1] = -1;
        stateTable[129][2] = 792;
        stateTable[129][3] = -1;
        stateTable[129][4] = -1;
        
        // State 130
        stateTable[130] = new short[30];
        // Six groups with heads alternating 1027 and 1024 and third slots 793 to 798.
        stateTable[130][0] = 1027;
        stateTable[130][1] = 0;
        stateTable[130][2] = 793;
        stateTable[130][3] = -1;
        stateTable[130][4] = -1;
        stateTable[130][5] = 1024;
        stateTable[130][6] = 0;
        stateTable[130][7] = 794;
        stateTable[130][8] = -1;
        stateTable[130][9] = -1;
        stateTable[130][10] = 1027;
        stateTable[130][11] = 0;
        stateTable[130][12] = 795;
        stateTable[130][13] = -1;
        stateTable[130][14] = -1;
        stateTable[130][15] = 1024;
        stateTable[130][16] = 0;
        stateTable[130][17] = 796;
        stateTable[130][18] = -1;
        stateTable[130][19] = -1;
        stateTable[130][20] = 1027;
        stateTable[130][21] = 0;
        stateTable[130][22] = 797;
        stateTable[130][23] = -1;
        stateTable[130][24] = -1;
        stateTable[130][25] = 1024;
        stateTable[130][26] = 0;
        stateTable[130][27] = 798;
        stateTable[130][28] = -1;
        stateTable[130][29] = -1;
        
        // State 131
        stateTable[131] = new short[5];
        // One group with head 1027 and third slot 799.
        stateTable[131][0] = 1027;
        stateTable[131][1] = 0;
        stateTable[131][2] = 799;
        stateTable[131][3] = -1;
        stateTable[131][4] = -1;
        
        // State 132
        stateTable[132] = new short[5];
        // One group with head 4 and third slot 800.
        stateTable[132][0] = 4;
        stateTable[132][1] = 0;
        stateTable[132][2] = 800;
        stateTable[132][3] = -1;
        stateTable[132][4] = -1;
        
        // State 133
        stateTable[133] = new short[5];
        // One group with a -1 head and third slot 803.
        stateTable[133][0] = -1;
        stateTable[133][1] = -1;
        stateTable[133][2] = 803;
        stateTable[133][3] = -1;
        stateTable[133][4] = -1;
        
        // State 134
        stateTable[134] = new short[10];
        // Two groups, both with head 2, and third slots 804 and 805.
        stateTable[134][0] = 2;
        stateTable[134][1] = 0;
        stateTable[134][2] = 804;
        stateTable[134][3] = -1;
        stateTable[134][4] = -1;
        stateTable[134][5] = 2;
        stateTable[134][6] = 0;
        stateTable[134][7] = 805;
        stateTable[134][8] = -1;
        stateTable[134][9] = -1;
        
        // State 135
        stateTable[135] = new short[5];
        // One group with head 1027 and third slot 808.
        stateTable[135][0] = 1027;
        stateTable[135][1] = 0;
        stateTable[135][2] = 808;
        stateTable[135][3] = -1;
        stateTable[135][4] = -1;
        
        // State 136
        stateTable[136] = new short[40];
        // Eight groups with heads 1024, 1027, 1024, 1027, -1, 1027, 1024, 1027 and third slots 809
        // to 816. The -1 head of group 4 is at indexes 20 and 21.
        stateTable[136][0] = 1024;
        stateTable[136][1] = 0;
        stateTable[136][2] = 809;
        stateTable[136][3] = -1;
        stateTable[136][4] = -1;
        stateTable[136][5] = 1027;
        stateTable[136][6] = 0;
        stateTable[136][7] = 810;
        stateTable[136][8] = -1;
        stateTable[136][9] = -1;
        stateTable[136][10] = 1024;
        stateTable[136][11] = 0;
        stateTable[136][12] = 811;
        stateTable[136][13] = -1;
        stateTable[136][14] = -1;
        stateTable[136][15] = 1027;
        stateTable[136][16] = 0;
        stateTable[136][17] = 812;
        stateTable[136][18] = -1;
        stateTable[136][19] = -1;
        stateTable[136][20] = -1;
        stateTable[136][21] = -1;
        stateTable[136][22] = 813;
        stateTable[136][23] = -1;
        stateTable[136][24] = -1;
        stateTable[136][25] = 1027;
        stateTable[136][26] = 0;
        stateTable[136][27] = 814;
        stateTable[136][28] = -1;
        stateTable[136][29] = -1;
        stateTable[136][30] = 1024;
        stateTable[136][31] = 0;
        stateTable[136][32] = 815;
        stateTable[136][33] = -1;
        stateTable[136][34] = -1;
        stateTable[136][35] = 1027;
        stateTable[136][36] = 0;
        stateTable[136][37] = 816;
        stateTable[136][38] = -1;
        stateTable[136][39] = -1;
        
        // State 137
        stateTable[137] = new short[5];
        // One group with head 1024 and third slot 817.
        stateTable[137][0] = 1024;
        stateTable[137][1] = 0;
        stateTable[137][2] = 817;
        stateTable[137][3] = -1;
        stateTable[137][4] = -1;
        
        // State 138
        stateTable[138] = new short[10];
        // Two groups: head 2 with 806, then a -1 head with 807.
        stateTable[138][0] = 2;
        stateTable[138][1] = 0;
        stateTable[138][2] = 806;
        stateTable[138][3] = -1;
        stateTable[138][4] = -1;
        stateTable[138][5] = -1;
        stateTable[138][6] = -1;
        stateTable[138][7] = 807;
        stateTable[138][8] = -1;
        stateTable[138][9] = -1;
        
        // State 139
        stateTable[139] = new short[10];
        // Two groups: head 1024 with 801, then head 4 with 802.
        stateTable[139][0] = 1024;
        stateTable[139][1] = 0;
        stateTable[139][2] = 801;
        stateTable[139][3] = -1;
        stateTable[139][4] = -1;
        stateTable[139][5] = 4;
        stateTable[139][6] = 0;
        stateTable[139][7] = 802;
        stateTable[139][8] = -1;
        stateTable[139][9] = -1;
        
        // State 140
        stateTable[140] = new short[40];
        // Eight groups with heads 2, 1024, 1027, 2, 1024, 1027, 2, 2 and third slots 819 to 826.
        // The 2, 1024, 1027 cycle runs twice before two 2-headed groups end the row.
        stateTable[140][0] = 2;
        stateTable[140][1] = 0;
        stateTable[140][2] = 819;
        stateTable[140][3] = -1;
        stateTable[140][4] = -1;
        stateTable[140][5] = 1024;
        stateTable[140][6] = 0;
        stateTable[140][7] = 820;
        stateTable[140][8] = -1;
        stateTable[140][9] = -1;
        stateTable[140][10] = 1027;
        stateTable[140][11] = 0;
        stateTable[140][12] = 821;
        stateTable[140][13] = -1;
        stateTable[140][14] = -1;
        stateTable[140][15] = 2;
        stateTable[140][16] = 0;
        stateTable[140][17] = 822;
        stateTable[140][18] = -1;
        stateTable[140][19] = -1;
        stateTable[140][20] = 1024;
        stateTable[140][21] = 0;
        stateTable[140][22] = 823;
        stateTable[140][23] = -1;
        stateTable[140][24] = -1;
        stateTable[140][25] = 1027;
        stateTable[140][26] = 0;
        stateTable[140][27] = 824;
        stateTable[140][28] = -1;
        stateTable[140][29] = -1;
        stateTable[140][30] = 2;
        stateTable[140][31] = 0;
        stateTable[140][32] = 825;
        stateTable[140][33] = -1;
        stateTable[140][34] = -1;
        stateTable[140][35] = 2;
        stateTable[140][36] = 0;
        stateTable[140][37] = 826;
        stateTable[140][38] = -1;
        stateTable[140][39] = -1;
        
        // State 141
        stateTable[141] = new short[80];
        // Eighty entries make sixteen groups with third slots 827 to 842. The heads are 1027, 2,
        // 1024, 2, then 1024 and 1027 alternating from group 4 through group 12, then 2, 1024,
        // 1027. Group 13 starts at index 65 and reads 2, 0, 840, -1, -1.
        stateTable[141][0] = 1027;
        stateTable[141][1] = 0;
        stateTable[141][2] = 827;
        stateTable[141][3] = -1;
        stateTable[141][4] = -1;
        stateTable[141][5] = 2;
        stateTable[141][6] = 0;
        stateTable[141][7] = 828;
        stateTable[141][8] = -1;
        stateTable[141][9] = -1;
        stateTable[141][10] = 1024;
        stateTable[141][11] = 0;
        stateTable[141][12] = 829;
        stateTable[141][13] = -1;
        stateTable[141][14] = -1;
        stateTable[141][15] = 2;
        stateTable[141][16] = 0;
        stateTable[141][17] = 830;
        stateTable[141][18] = -1;
        stateTable[141][19] = -1;
        stateTable[141][20] = 1024;
        stateTable[141][21] = 0;
        stateTable[141][22] = 831;
        stateTable[141][23] = -1;
        stateTable[141][24] = -1;
        stateTable[141][25] = 1027;
        stateTable[141][26] = 0;
        stateTable[141][27] = 832;
        stateTable[141][28] = -1;
        stateTable[141][29] = -1;
        stateTable[141][30] = 1024;
        stateTable[141][31] = 0;
        stateTable[141][32] = 833;
        stateTable[141][33] = -1;
        stateTable[141][34] = -1;
        stateTable[141][35] = 1027;
        stateTable[141][36] = 0;
        stateTable[141][37] = 834;
        stateTable[141][38] = -1;
        stateTable[141][39] = -1;
        stateTable[141][40] = 1024;
        stateTable[141][41] = 0;
        stateTable[141][42] = 835;
        stateTable[141][43] = -1;
        stateTable[141][44] = -1;
        stateTable[141][45] = 1027;
        stateTable[141][46] = 0;
        stateTable[141][47] = 836;
        stateTable[141][48] = -1;
        stateTable[141][49] = -1;
        stateTable[141][50] = 1024;
        stateTable[141][51] = 0;
        stateTable[141][52] = 837;
        stateTable[141][53] = -1;
        stateTable[141][54] = -1;
        stateTable[141][55] = 1027;
        stateTable[141][56] = 0;
        stateTable[141][57] = 838;
        stateTable[141][58] = -1;
        stateTable[141][59] = -1;
        stateTable[141][60] = 1024;
        stateTable[141][61] = 0;
        stateTable[141][62] = 839;
        stateTable[141][63] = -1;
        stateTable[141][64] = -1;
        stateTable[141][65] = 2;
        stateTable[141][66] = 0;
        stateTable[141][67] = 840;
        stateTable[141][68] = -1;
        stateTable[141][69] = -1;
        stateTable[141][70] = 1024;
        stateTable[141][71] = 0;
        stateTable[141][72] = 841;
        stateTable[141][73] = -1;
        stateTable[141][74] = -1;
        stateTable[141][75] = 1027;
        stateTable[141][76] = 0;
        stateTable[141][77] = 842;
        stateTable[141][78] = -1;
        stateTable[141][79] = -1;
        
        // State 142
        stateTable[142] = new short[5];
        // One group with head 2 and third slot 843.
        stateTable[142][0] = 2;
        stateTable[142][1] = 0;
        stateTable[142][2] = 843;
        stateTable[142][3] = -1;
        stateTable[142][4] = -1;
        
        // State 143
        stateTable[143] = new short[10];
        // Two groups: head 1024 with 845 and head 1027 with 846.
        stateTable[143][0] = 1024;
        stateTable[143][1] = 0;
        stateTable[143][2] = 845;
        stateTable[143][3] = -1;
        stateTable[143][4] = -1;
        stateTable[143][5] = 1027;
        stateTable[143][6] = 0;
        stateTable[143][7] = 846;
        stateTable[143][8] = -1;
        stateTable[143][9] = -1;
        
        // State 144
        stateTable[144] = new short[10];
        // The same head pattern as row 143, with third slots 847 and 848.
        stateTable[144][0] = 1024;
        stateTable[144][1] = 0;
        stateTable[144][2] = 847;
        stateTable[144][3] = -1;
        stateTable[144][4] = -1;
        stateTable[144][5] = 1027;
        stateTable[144][6] = 0;
        stateTable[144][7] = 848;
        stateTable[144][8] = -1;
        stateTable[144][9] = -1;
        
        // State 145
        stateTable[145] = new short[5];
        // One group with head 1027 and third slot 849.
        stateTable[145][0] = 1027;
        stateTable[145][1] = 0;
        stateTable[145][2] = 849;
        stateTable[145][3] = -1;
        stateTable[145][4] = -1;
        
        // State 146
        stateTable[146] = new short[20];
        // Four groups with heads alternating 1024 and 1027 and third slots 850 to 853.
        stateTable[146][0] = 1024;
        stateTable[146][1] = 0;
        stateTable[146][2] = 850;
        stateTable[146][3] = -1;
        stateTable[146][4] = -1;
        stateTable[146][5] = 1027;
        stateTable[146][6] = 0;
        stateTable[146][7] = 851;
        stateTable[146][8] = -1;
        stateTable[146][9] = -1;
        stateTable[146][10] = 1024;
        stateTable[146][11] = 0;
        stateTable[146][12] = 852;
        stateTable[146][13] = -1;
        stateTable[146][14] = -1;
        stateTable[146][15] = 1027;
        stateTable[146][16] = 0;
        stateTable[146][17] = 853;
        stateTable[146][18] = -1;
        stateTable[146][19] = -1;
        
        // State 147
        stateTable[147] = new short[15];
        // Three groups with heads 1024, 1027, 1024 and third slots 854 to 856.
        stateTable[147][0] = 1024;
        stateTable[147][1] = 0;
        stateTable[147][2] = 854;
        stateTable[147][3] = -1;
        stateTable[147][4] = -1;
        stateTable[147][5] = 1027;
        stateTable[147][6] = 0;
        stateTable[147][7] = 855;
        stateTable[147][8] = -1;
        stateTable[147][9] = -1;
        stateTable[147][10] = 1024;
        stateTable[147][11] = 0;
        stateTable[147][12] = 856;
        stateTable[147][13] = -1;
        stateTable[147][14] = -1;
        
        // State 148
        stateTable[148] = new short[5];
        // One group with head 1024 and third slot 857.
        stateTable[148][0] = 1024;
        stateTable[148][1] = 0;
        stateTable[148][2] = 857;
        stateTable[148][3] = -1;
        stateTable[148][4] = -1;
        
        // State 149
        stateTable[149] = new short[15];
        // Three groups with heads 1027, 1024, 1027 and third slots 858 to 860.
        stateTable[149][0] = 1027;
        stateTable[149][1] = 0;
        stateTable[149][2] = 858;
        stateTable[149][3] = -1;
        stateTable[149][4] = -1;
        stateTable[149][5] = 1024;
        stateTable[149][6] = 0;
        stateTable[149][7] = 859;
        stateTable[149][8] = -1;
        stateTable[149][9] = -1;
        stateTable[149][10] = 1027;
        stateTable[149][11] = 0;
        stateTable[149][12] = 860;
        stateTable[149][13] = -1;
        stateTable[149][14] = -1;
        
        // State 150
        stateTable[150] = new short[5];
        // One group with head 1027 and third slot 862.
        stateTable[150][0] = 1027;
        stateTable[150][1] = 0;
        stateTable[150][2] = 862;
        stateTable[150][3] = -1;
        stateTable[150][4] = -1;
        
        // State 151
        stateTable[151] = new short[20];
        // Four groups with heads 2, 2, 1024, -1 and third slots 863 to 866.
        stateTable[151][0] = 2;
        stateTable[151][1] = 0;
        stateTable[151][2] = 863;
        stateTable[151][3] = -1;
        stateTable[151][4] = -1;
        stateTable[151][5] = 2;
        stateTable[151][6] = 0;
        stateTable[151][7] = 864;
        stateTable[151][8] = -1;
        stateTable[151][9] = -1;
        stateTable[151][10] = 1024;
        stateTable[151][11] = 0;
        stateTable[151][12] = 865;
        stateTable[151][13] = -1;
        stateTable[151][14] = -1;
        stateTable[151][15] = -1;
        stateTable[151][16] = -1;
        stateTable[151][17] = 866;
        stateTable[151][18] = -1;
        stateTable[151][19] = -1;
        
        // State 152
        stateTable[152] = new short[15];
        // Three groups with heads 1027, 1024, 1027, the same head pattern as row 149, and third
        // slots 867 to 869.
        stateTable[152][0] = 1027;
        stateTable[152][1] = 0;
        stateTable[152][2] = 867;
        stateTable[152][3] = -1;
        stateTable[152][4] = -1;
        stateTable[152][5] = 1024;
        stateTable[152][6] = 0;
        stateTable[152][7] = 868;
        stateTable[152][8] = -1;
        stateTable[152][9] = -1;
        stateTable[152][10] = 1027;
        stateTable[152][11] = 0;
        stateTable[152][12] = 869;
        stateTable[152][13] = -1;
        stateTable[152][14] = -1;
        
        // State 153
        stateTable[153] = new short[5];
        // One group with a -1 head and third slot 870.
        stateTable[153][0] = -1;
        stateTable[153][1] = -1;
        stateTable[153][2] = 870;
        stateTable[153][3] = -1;
        stateTable[153][4] = -1;
        
        // State 154
        stateTable[154] = new short[10];
        // Two groups: head 4 with 871 and head 1024 with 872.
        stateTable[154][0] = 4;
        stateTable[154][1] = 0;
        stateTable[154][2] = 871;
        stateTable[154][3] = -1;
        stateTable[154][4] = -1;
        stateTable[154][5] = 1024;
        stateTable[154][6] = 0;
        stateTable[154][7] = 872;
        stateTable[154][8] = -1;
        stateTable[154][9] = -1;
        
        // State 155
        stateTable[155] = new short[25];
        // Five groups with heads 4, 1027, 2, 4, 1 and third slots 873 to 877. Four different heads
        // other than -1 appear in this one row.
        stateTable[155][0] = 4;
        stateTable[155][1] = 0;
        stateTable[155][2] = 873;
        stateTable[155][3] = -1;
        stateTable[155][4] = -1;
        stateTable[155][5] = 1027;
        stateTable[155][6] = 0;
        stateTable[155][7] = 874;
        stateTable[155][8] = -1;
        stateTable[155][9] = -1;
        stateTable[155][10] = 2;
        stateTable[155][11] = 0;
        stateTable[155][12] = 875;
        stateTable[155][13] = -1;
        stateTable[155][14] = -1;
        stateTable[155][15] = 4;
        stateTable[155][16] = 0;
        stateTable[155][17] = 876;
        stateTable[155][18] = -1;
        stateTable[155][19] = -1;
        stateTable[155][20] = 1;
        stateTable[155][21] = 0;
        stateTable[155][22] = 877;
        stateTable[155][23] = -1;
        stateTable[155][24] = -1;
        
        // State 156
        stateTable[156] = new short[5];
        // One group with head 4 and third slot 878.
        stateTable[156][0] = 4;
        stateTable[156][1] = 0;
        stateTable[156][2] = 878;
        stateTable[156][3] = -1;
        stateTable[156][4] = -1;
        
        // State 157
        stateTable[157] = new short[5];
        // One group with head 4 and third slot 879.
        stateTable[157][0] = 4;
        stateTable[157][1] = 0;
        stateTable[157][2] = 879;
        stateTable[157][3] = -1;
        stateTable[157][4] = -1;
        
        // State 158
        stateTable[158] = new short[25];
        // Five groups with heads alternating 1024 and 1, starting with 1024, and third slots 880
        // to 884.
        stateTable[158][0] = 1024;
        stateTable[158][1] = 0;
        stateTable[158][2] = 880;
        stateTable[158][3] = -1;
        stateTable[158][4] = -1;
        stateTable[158][5] = 1;
        stateTable[158][6] = 0;
        stateTable[158][7] = 881;
        stateTable[158][8] = -1;
        stateTable[158][9] = -1;
        stateTable[158][10] = 1024;
        stateTable[158][11] = 0;
        stateTable[158][12] = 882;
        stateTable[158][13] = -1;
        stateTable[158][14] = -1;
        stateTable[158][15] = 1;
        stateTable[158][16] = 0;
        stateTable[158][17] = 883;
        stateTable[158][18] = -1;
        stateTable[158][19] = -1;
        stateTable[158][20] = 1024;
        stateTable[158][21] = 0;
        stateTable[158][22] = 884;
        stateTable[158][23] = -1;
        stateTable[158][24] = -1;
        
        // State 159
        stateTable[159] = new short[10];
        // Two -1-headed groups with third slots 885 and 886.
        stateTable[159][0] = -1;
        stateTable[159][1] = -1;
        stateTable[159][2] = 885;
        stateTable[159][3] = -1;
        stateTable[159][4] = -1;
        stateTable[159][5] = -1;
        stateTable[159][6] = -1;
        stateTable[159][7] = 886;
        stateTable[159][8] = -1;
        stateTable[159][9] = -1;
        
        // State 160
        stateTable[160] = new short[20];
        // Four groups with heads alternating 1024 and 2 and third slots 887 to 890.
        stateTable[160][0] = 1024;
        stateTable[160][1] = 0;
        stateTable[160][2] = 887;
        stateTable[160][3] = -1;
        stateTable[160][4] = -1;
        stateTable[160][5] = 2;
        stateTable[160][6] = 0;
        stateTable[160][7] = 888;
        stateTable[160][8] = -1;
        stateTable[160][9] = -1;
        stateTable[160][10] = 1024;
        stateTable[160][11] = 0;
        stateTable[160][12] = 889;
        stateTable[160][13] = -1;
        stateTable[160][14] = -1;
        stateTable[160][15] = 2;
        stateTable[160][16] = 0;
        stateTable[160][17] = 890;
        stateTable[160][18] = -1;
        stateTable[160][19] = -1;
        
        // State 161
        stateTable[161] = new short[5];
        // One group with head 1 and third slot 891.
        stateTable[161][0] = 1;
        stateTable[161][1] = 0;
        stateTable[161][2] = 891;
        stateTable[161][3] = -1;
        stateTable[161][4] = -1;
        
        // State 162
        stateTable[162] = new short[15];
        // Three groups with heads 2, 1024, 1 and third slots 892 to 894.
        stateTable[162][0] = 2;
        stateTable[162][1] = 0;
        stateTable[162][2] = 892;
        stateTable[162][3] = -1;
        stateTable[162][4] = -1;
        stateTable[162][5] = 1024;
        stateTable[162][6] = 0;
        stateTable[162][7] = 893;
        stateTable[162][8] = -1;
        stateTable[162][9] = -1;
        stateTable[162][10] = 1;
        stateTable[162][11] = 0;
        stateTable[162][12] = 894;
        stateTable[162][13] = -1;
        stateTable[162][14] = -1;
        
        // State 163
        stateTable[163] = new short[5];
        // One group with head 2 and third slot 895.
        stateTable[163][0] = 2;
        stateTable[163][1] = 0;
        stateTable[163][2] = 895;
        stateTable[163][3] = -1;
        stateTable[163][4] = -1;
        
        // State 164
        stateTable[164] = new short[30];
        // Six groups with heads alternating 1024 and 1 and third slots 897 to 902. Group 5, at
        // index 25, is 1, 0, 902, -1, -1.
        stateTable[164][0] = 1024;
        stateTable[164][1] = 0;
        stateTable[164][2] = 897;
        stateTable[164][3] = -1;
        stateTable[164][4] = -1;
        stateTable[164][5] = 1;
        stateTable[164][6] = 0;
        stateTable[164][7] = 898;
        stateTable[164][8] = -1;
        stateTable[164][9] = -1;
        stateTable[164][10] = 1024;
        stateTable[164][11] = 0;
        stateTable[164][12] = 899;
        stateTable[164][13] = -1;
        stateTable[164][14] = -1;
        stateTable[164][15] = 1;
        stateTable[164][16] = 0;
        stateTable[164][17] = 900;
        stateTable[164][18] = -1;
        stateTable[164][19] = -1;
        stateTable[164][20] = 1024;
        stateTable[164][21] = 0;
        stateTable[164][22] = 901;
        stateTable[164][23] = -1;
        stateTable[164][24] = -1;
        stateTable[164][25] = 1;
        stateTable[164][26] = 0;
        stateTable[164][27] = 902;
        stateTable[164][28] = -1;
        stateTable[164][29] = -1;
        
        // State 165
        stateTable[165] = new short[5];
        // One group with head 1024 and third slot 903.
        stateTable[165][0] = 1024;
        stateTable[165][1] = 0;
        stateTable[165][2] = 903;
        stateTable[165][3] = -1;
        stateTable[165][4] = -1;
        
        // State 166
        stateTable[166] = new short[30];
        // Six groups with heads 1, 1024, 1024, 1, 1024, 1 and third slots 906 to 911. The value
        // 904 sits in row 167, which comes after this row.
        stateTable[166][0] = 1;
        stateTable[166][1] = 0;
        stateTable[166][2] = 906;
        stateTable[166][3] = -1;
        stateTable[166][4] = -1;
        stateTable[166][5] = 1024;
        stateTable[166][6] = 0;
        stateTable[166][7] = 907;
        stateTable[166][8] = -1;
        stateTable[166][9] = -1;
        stateTable[166][10] = 1024;
        stateTable[166][11] = 0;
        stateTable[166][12] = 908;
        stateTable[166][13] = -1;
        stateTable[166][14] = -1;
        stateTable[166][15] = 1;
        stateTable[166][16] = 0;
        stateTable[166][17] = 909;
        stateTable[166][18] = -1;
        stateTable[166][19] = -1;
        stateTable[166][20] = 1024;
        stateTable[166][21] = 0;
        stateTable[166][22] = 910;
        stateTable[166][23] = -1;
        stateTable[166][24] = -1;
        stateTable[166][25] = 1;
        stateTable[166][26] = 0;
        stateTable[166][27] = 911;
        stateTable[166][28] = -1;
        stateTable[166][29] = -1;
        
        // State 167
        stateTable[167] = new short[5];
        // One group with head 1024 and third slot 904.
        stateTable[167][0] = 1024;
        stateTable[167][1] = 0;
        stateTable[167][2] = 904;
        stateTable[167][3] = -1;
        stateTable[167][4] = -1;
        
        // State 168
        stateTable[168] = new short[5];
        // One group with a -1 head and third slot 1112, far above the values of the rows just
        // before it.
        stateTable[168][0] = -1;
        stateTable[168][1] = -1;
        stateTable[168][2] = 1112;
        stateTable[168][3] = -1;
        stateTable[168][4] = -1;
        
        // State 169
        stateTable[169] = new short[15];
        // Three -1-headed groups with third slots 1114, 1115 and 1116.
        stateTable[169][0] = -1;
        stateTable[169][1] = -1;
        stateTable[169][2] = 1114;
        stateTable[169][3] = -1;
        stateTable[169][4] = -1;
        stateTable[169][5] = -1;
        stateTable[169][6] = -1;
        stateTable[169][7] = 1115;
        stateTable[169][8] = -1;
        stateTable[169][9] = -1;
        stateTable[169][10] = -1;
        stateTable[169][11] = -1;
        stateTable[169][12] = 1116;
        stateTable[169][13] = -1;
        stateTable[169][14] = -1;
        
        // State 170
        stateTable[170] = new short[5];
        // One group with a -1 head and third slot 1118.
        stateTable[170][0] = -1;
        stateTable[170][1] = -1;
        stateTable[170][2] = 1118;
        stateTable[170][3] = -1;
        stateTable[170][4] = -1;
        
        // State 171
        stateTable[171] = new short[5];
        // One group with a -1 head and third slot 1120.
        stateTable[171][0] = -1;
        stateTable[171][1] = -1;
        stateTable[171][2] = 1120;
        stateTable[171][3] = -1;
        stateTable[171][4] = -1;
        
        // State 172
        stateTable[172] = new short[20];
        // Four -1-headed groups with third slots 1107 to 1110, lower than those in rows 168 to 171
        // above.
        stateTable[172][0] = -1;
        stateTable[172][1] = -1;
        stateTable[172][2] = 1107;
        stateTable[172][3] = -1;
        stateTable[172][4] = -1;
        stateTable[172][5] = -1;
        stateTable[172][6] = -1;
        stateTable[172][7] = 1108;
        stateTable[172][8] = -1;
        stateTable[172][9] = -1;
        stateTable[172][10] = -1;
        stateTable[172][11] = -1;
        stateTable[172][12] = 1109;
        stateTable[172][13] = -1;
        stateTable[172][14] = -1;
        stateTable[172][15] = -1;
        stateTable[172][16] = -1;
        stateTable[172][17] = 1110;
        stateTable[172][18] = -1;
        stateTable[172][19] = -1;
        
        // State 173
        stateTable[173] = new short[10];
        // Two groups: head 1024 with 912 and head 1 with 913.
        stateTable[173][0] = 1024;
        stateTable[173][1] = 0;
        stateTable[173][2] = 912;
        stateTable[173][3] = -1;
        stateTable[173][4] = -1;
        stateTable[173][5] = 1;
        stateTable[173][6] = 0;
        stateTable[173][7] = 913;
        stateTable[173][8] = -1;
        stateTable[173][9] = -1;
        
        // State 174
        stateTable[174] = new short[10];
        // The same head pattern as row 173, with third slots 914 and 915.
        stateTable[174][0] = 1024;
        stateTable[174][1] = 0;
        stateTable[174][2] = 914;
        stateTable[174][3] = -1;
        stateTable[174][4] = -1;
        stateTable[174][5] = 1;
        stateTable[174][6] = 0;
        stateTable[174][7] = 915;
        stateTable[174][8] = -1;
        stateTable[174][9] = -1;
        
        // State 175
        stateTable[175] = new short[50];
        // Ten groups with third slots 916 to 925 and heads -1, 1024, -1, 1, 1024, -1, 1, 1024, -1,
        // 1024. The sequence -1, 1, 1024 covers groups 2 to 7, and groups 8 and 9 break it.
        stateTable[175][0] = -1;
        stateTable[175][1] = -1;
        stateTable[175][2] = 916;
        stateTable[175][3] = -1;
        stateTable[175][4] = -1;
        stateTable[175][5] = 1024;
        stateTable[175][6] = 0;
        stateTable[175][7] = 917;
        stateTable[175][8] = -1;
        stateTable[175][9] = -1;
        stateTable[175][10] = -1;
        stateTable[175][11] = -1;
        stateTable[175][12] = 918;
        stateTable[175][13] = -1;
        stateTable[175][14] = -1;
        stateTable[175][15] = 1;
        stateTable[175][16] = 0;
        stateTable[175][17] = 919;
        stateTable[175][18] = -1;
        stateTable[175][19] = -1;
        stateTable[175][20] = 1024;
        stateTable[175][21] = 0;
        stateTable[175][22] = 920;
        stateTable[175][23] = -1;
        stateTable[175][24] = -1;
        stateTable[175][25] = -1;
        stateTable[175][26] = -1;
        stateTable[175][27] = 921;
        stateTable[175][28] = -1;
        stateTable[175][29] = -1;
        stateTable[175][30] = 1;
        stateTable[175][31] = 0;
        stateTable[175][32] = 922;
        stateTable[175][33] = -1;
        stateTable[175][34] = -1;
        stateTable[175][35] = 1024;
        stateTable[175][36] = 0;
        stateTable[175][37] = 923;
        stateTable[175][38] = -1;
        stateTable[175][39] = -1;
        stateTable[175][40] = -1;
        stateTable[175][41] = -1;
        stateTable[175][42] = 924;
        stateTable[175][43] = -1;
        stateTable[175][44] = -1;
        stateTable[175][45] = 1024;
        stateTable[175][46] = 0;
        stateTable[175][47] = 925;
        stateTable[175][48] = -1;
        stateTable[175][49] = -1;
        
        // State 176
        stateTable[176] = new short[5];
        // One group with a -1 head and third slot 927.
        stateTable[176][0] = -1;
        stateTable[176][1] = -1;
        stateTable[176][2] = 927;
        stateTable[176][3] = -1;
        stateTable[176][4] = -1;
        
        // State 177
        stateTable[177] = new short[10];
        // Two groups: head 1 with 928 and head 1024 with 929.
        stateTable[177][0] = 1;
        stateTable[177][1] = 0;
        stateTable[177][2] = 928;
        stateTable[177][3] = -1;
        stateTable[177][4] = -1;
        stateTable[177][5] = 1024;
        stateTable[177][6] = 0;
        stateTable[177][7] = 929;
        stateTable[177][8] = -1;
        stateTable[177][9] = -1;
        
        // State 178
        stateTable[178] = new short[5];
        // One group with head 2 and third slot 931.
        stateTable[178][0] = 2;
        stateTable[178][1] = 0;
        stateTable[178][2] = 931;
        stateTable[178][3] = -1;
        stateTable[178][4] = -1;
        
        // State 179
        stateTable[179] = new short[5];
        // One group with a -1 head and third slot 932.
        stateTable[179][0] = -1;
        stateTable[179][1] = -1;
        stateTable[179][2] = 932;
        stateTable[179][3] = -1;
        stateTable[179][4] = -1;
        
        // State 180
        stateTable[180] = new short[25];
        // Five groups with heads 1024, 2, 1, -1, 2 and third slots 933 to 937.
        stateTable[180][0] = 1024;
        stateTable[180][1] = 0;
        stateTable[180][2] = 933;
        stateTable[180][3] = -1;
        stateTable[180][4] = -1;
        stateTable[180][5] = 2;
        stateTable[180][6] = 0;
        stateTable[180][7] = 934;
        stateTable[180][8] = -1;
        stateTable[180][9] = -1;
        stateTable[180][10] = 1;
        stateTable[180][11] = 0;
        stateTable[180][12] = 935;
        stateTable[180][13] = -1;
        stateTable[180][14] = -1;
        stateTable[180][15] = -1;
        stateTable[180][16] = -1;
        stateTable[180][17] = 936;
        stateTable[180][18] = -1;
        stateTable[180][19] = -1;
        stateTable[180][20] = 2;
        stateTable[180][21] = 0;
        stateTable[180][22] = 937;
        stateTable[180][23] = -1;
        stateTable[180][24] = -1;
        
        // State 181
        stateTable[181] = new short[10];
        // Two groups: head 1024 with 938 and head 1 with 939.
        stateTable[181][0] = 1024;
        stateTable[181][1] = 0;
        stateTable[181][2] = 938;
        stateTable[181][3] = -1;
        stateTable[181][4] = -1;
        stateTable[181][5] = 1;
        stateTable[181][6] = 0;
        stateTable[181][7] = 939;
        stateTable[181][8] = -1;
        stateTable[181][9] = -1;
        
        // State 182
        stateTable[182] = new short[5];
        // One group with a -1 head and third slot 940.
        stateTable[182][0] = -1;
        stateTable[182][1] = -1;
        stateTable[182][2] = 940;
        stateTable[182][3] = -1;
        stateTable[182][4] = -1;
        
        // State 183
        stateTable[183] = new short[5];
        // One group with a -1 head and third slot 930.
        stateTable[183][0] = -1;
        stateTable[183][1] = -1;
        stateTable[183][2] = 930;
        stateTable[183][3] = -1;
        stateTable[183][4] = -1;
        
        // State 184
        stateTable[184] = new short[5];
        // One group with a -1 head and third slot 1122.
        stateTable[184][0] = -1;
        stateTable[184][1] = -1;
        stateTable[184][2] = 1122;
        stateTable[184][3] = -1;
        stateTable[184][4] = -1;
        
        // State 185
        stateTable[185] = new short[20];
        // Four groups with heads 2, 1024, 2, 1 and third slots 941 to 944.
        stateTable[185][0] = 2;
        stateTable[185][1] = 0;
        stateTable[185][2] = 941;
        stateTable[185][3] = -1;
        stateTable[185][4] = -1;
        stateTable[185][5] = 1024;
        stateTable[185][6] = 0;
        stateTable[185][7] = 942;
        stateTable[185][8] = -1;
        stateTable[185][9] = -1;
        stateTable[185][10] = 2;
        stateTable[185][11] = 0;
        stateTable[185][12] = 943;
        stateTable[185][13] = -1;
        stateTable[185][14] = -1;
        stateTable[185][15] = 1;
        stateTable[185][16] = 0;
        stateTable[185][17] = 944;
        stateTable[185][18] = -1;
        stateTable[185][19] = -1;
        
        // State 186
        stateTable[186] = new short[20];
        // Four groups with heads 2, 1024, 1, 1024 and third slots 946 to 949.
        stateTable[186][0] = 2;
        stateTable[186][1] = 0;
        stateTable[186][2] = 946;
        stateTable[186][3] = -1;
        stateTable[186][4] = -1;
        stateTable[186][5] = 1024;
        stateTable[186][6] = 0;
        stateTable[186][7] = 947;
        stateTable[186][8] = -1;
        stateTable[186][9] = -1;
        stateTable[186][10] = 1;
        stateTable[186][11] = 0;
        stateTable[186][12] = 948;
        stateTable[186][13] = -1;
        stateTable[186][14] = -1;
        stateTable[186][15] = 1024;
        stateTable[186][16] = 0;
        stateTable[186][17] = 949;
        stateTable[186][18] = -1;
        stateTable[186][19] = -1;
        
        // State 187
        stateTable[187] = new short[20];
        // Four groups with heads 1, 2, 1024, 1 and third slots 950 to 953.
        stateTable[187][0] = 1;
        stateTable[187][1] = 0;
        stateTable[187][2] = 950;
        stateTable[187][3] = -1;
        stateTable[187][4] = -1;
        stateTable[187][5] = 2;
        stateTable[187][6] = 0;
        stateTable[187][7] = 951;
        stateTable[187][8] = -1;
        stateTable[187][9] = -1;
        stateTable[187][10] = 1024;
        stateTable[187][11] = 0;
        stateTable[187][12] = 952;
        stateTable[187][13] = -1;
        stateTable[187][14] = -1;
        stateTable[187][15] = 1;
        stateTable[187][16] = 0;
        stateTable[187][17] = 953;
        stateTable[187][18] = -1;
        stateTable[187][19] = -1;
        
        // State 188
        stateTable[188] = new short[30];
        // Six groups with heads 2, -1, 1, 1024, -1, 1024 and third slots 954 to 959.
        stateTable[188][0] = 2;
        stateTable[188][1] = 0;
        stateTable[188][2] = 954;
        stateTable[188][3] = -1;
        stateTable[188][4] = -1;
        stateTable[188][5] = -1;
        stateTable[188][6] = -1;
        stateTable[188][7] = 955;
        stateTable[188][8] = -1;
        stateTable[188][9] = -1;
        stateTable[188][10] = 1;
        stateTable[188][11] = 0;
        stateTable[188][12] = 956;
        stateTable[188][13] = -1;
        stateTable[188][14] = -1;
        stateTable[188][15] = 1024;
        stateTable[188][16] = 0;
        stateTable[188][17] = 957;
        stateTable[188][18] = -1;
        stateTable[188][19] = -1;
        stateTable[188][20] = -1;
        stateTable[188][21] = -1;
        stateTable[188][22] = 958;
        stateTable[188][23] = -1;
        stateTable[188][24] = -1;
        stateTable[188][25] = 1024;
        stateTable[188][26] = 0;
        stateTable[188][27] = 959;
        stateTable[188][28] = -1;
        stateTable[188][29] = -1;
        
        // State 189
        stateTable[189] = new short[5];
        // One group with a -1 head and third slot 960.
        stateTable[189][0] = -1;
        stateTable[189][1] = -1;
        stateTable[189][2] = 960;
        stateTable[189][3] = -1;
        stateTable[189][4] = -1;
        
        // State 190
        stateTable[190] = new short[5];
        // One group with a -1 head and third slot 1150.
        stateTable[190][0] = -1;
        stateTable[190][1] = -1;
        stateTable[190][2] = 1150;
        stateTable[190][3] = -1;
        stateTable[190][4] = -1;
        
        // State 191
        stateTable[191] = new short[5];
        // One group with a -1 head and third slot 1152, the largest third-slot value in the table.
        stateTable[191][0] = -1;
        stateTable[191][1] = -1;
        stateTable[191][2] = 1152;
        stateTable[191][3] = -1;
        stateTable[191][4] = -1;
        
        // State 192
        stateTable[192] = new short[5];
        // One group with a -1 head and third slot 1140.
        stateTable[192][0] = -1;
        stateTable[192][1] = -1;
        stateTable[192][2] = 1140;
        stateTable[192][3] = -1;
        stateTable[192][4] = -1;
        
        // State 193
        stateTable[193] = new short[5];
        // One group with a -1 head and third slot 1142.
        stateTable[193][0] = -1;
        stateTable[193][1] = -1;
        stateTable[193][2] = 1142;
        stateTable[193][3] = -1;
        stateTable[193][4] = -1;
        
        // State 194
        stateTable[194] = new short[5];
        // One group with a -1 head and third slot 1130.
        stateTable[194][0] = -1;
        stateTable[194][1] = -1;
        stateTable[194][2] = 1130;
        stateTable[194][3] = -1;
        stateTable[194][4] = -1;
        
        // State 195
        stateTable[195] = new short[25];
        // Five groups with heads alternating -1 and 1024, starting and ending with -1, and third
        // slots 1124 to 1128.
        stateTable[195][0] = -1;
        stateTable[195][1] = -1;
        stateTable[195][2] = 1124;
        stateTable[195][3] = -1;
        stateTable[195][4] = -1;
        stateTable[195][5] = 1024;
        stateTable[195][6] = 0;
        stateTable[195][7] = 1125;
        stateTable[195][8] = -1;
        stateTable[195][9] = -1;
        stateTable[195][10] = -1;
        stateTable[195][11] = -1;
        stateTable[195][12] = 1126;
        stateTable[195][13] = -1;
        stateTable[195][14] = -1;
        stateTable[195][15] = 1024;
        stateTable[195][16] = 0;
        stateTable[195][17] = 1127;
        stateTable[195][18] = -1;
        stateTable[195][19] = -1;
        stateTable[195][20] = -1;
        stateTable[195][21] = -1;
        stateTable[195][22] = 1128;
        stateTable[195][23] = -1;
        stateTable[195][24] = -1;
        
        // State 196
        stateTable[196] = new short[20];
        // Four groups with heads alternating -1 and 1024 and third slots 1135 to 1138.
        stateTable[196][0] = -1;
        stateTable[196][1] = -1;
        stateTable[196][2] = 1135;
        stateTable[196][3] = -1;
        stateTable[196][4] = -1;
        stateTable[196][5] = 1024;
        stateTable[196][6] = 0;
        stateTable[196][7] = 1136;
        stateTable[196][8] = -1;
        stateTable[196][9] = -1;
        stateTable[196][10] = -1;
        stateTable[196][11] = -1;
        stateTable[196][12] = 1137;
        stateTable[196][13] = -1;
        stateTable[196][14] = -1;
        stateTable[196][15] = 1024;
        stateTable[196][16] = 0;
        stateTable[196][17] = 1138;
        stateTable[196][18] = -1;
        stateTable[196][19] = -1;
        
        // State 197
        stateTable[197] = new short[10];
        // Two groups: a -1 head with 1132 and a 1024 head with 1133.
        stateTable[197][0] = -1;
        stateTable[197][1] = -1;
        stateTable[197][2] = 1132;
        stateTable[197][3] = -1;
        stateTable[197][4] = -1;
        stateTable[197][5] = 1024;
        stateTable[197][6] = 0;
        stateTable[197][7] = 1133;
        stateTable[197][8] = -1;
        stateTable[197][9] = -1;
        
        // State 198
        stateTable[198] = new short[5];
        // One group with a -1 head and third slot 1144.
        stateTable[198][0] = -1;
        stateTable[198][1] = -1;
        stateTable[198][2] = 1144;
        stateTable[198][3] = -1;
        stateTable[198][4] = -1;
        
        // State 199
        stateTable[199] = new short[5];
        // One group with a -1 head and third slot 1146.
        stateTable[199][0] = -1;
        stateTable[199][1] = -1;
        stateTable[199][2] = 1146;
        stateTable[199][3] = -1;
        stateTable[199][4] = -1;
        
        // State 200
        stateTable[200] = new short[10];
        // Two groups: head 2 with 961, then a -1 head with 962.
        stateTable[200][0] = 2;
        stateTable[200][1] = 0;
        stateTable[200][2] = 961;
        stateTable[200][3] = -1;
        stateTable[200][4] = -1;
        stateTable[200][5] = -1;
        stateTable[200][6] = -1;
        stateTable[200][7] = 962;
        stateTable[200][8] = -1;
        stateTable[200][9] = -1;
        
        // State 201
        stateTable[201] = new short[5];
        // One group with a -1 head and third slot 963.
        stateTable[201][0] = -1;
        stateTable[201][1] = -1;
        stateTable[201][2] = 963;
        stateTable[201][3] = -1;
        stateTable[201][4] = -1;
        
        // State 202
        stateTable[202] = new short[15];
        // Three groups with heads 1024, 1, -1 and third slots 964 to 966.
        stateTable[202][0] = 1024;
        stateTable[202][1] = 0;
        stateTable[202][2] = 964;
        stateTable[202][3] = -1;
        stateTable[202][4] = -1;
        stateTable[202][5] = 1;
        stateTable[202][6] = 0;
        stateTable[202][7] = 965;
        stateTable[202][8] = -1;
        stateTable[202][9] = -1;
        stateTable[202][10] = -1;
        stateTable[202][11] = -1;
        stateTable[202][12] = 966;
        stateTable[202][13] = -1;
        stateTable[202][14] = -1;
        
        // State 203
        stateTable[203] = new short[5];
        // One group with head 1 and third slot 967.
        stateTable[203][0] = 1;
        stateTable[203][1] = 0;
        stateTable[203][2] = 967;
        stateTable[203][3] = -1;
        stateTable[203][4] = -1;
        
        // State 204
        stateTable[204] = new short[5];
        // One group with head 1024 and third slot 968.
        stateTable[204][0] = 1024;
        stateTable[204][1] = 0;
        stateTable[204][2] = 968;
        stateTable[204][3] = -1;
        stateTable[204][4] = -1;
        
        // State 205
        stateTable[205] = new short[5];
        // One group with a -1 head and third slot 969.
        stateTable[205][0] = -1;
        stateTable[205][1] = -1;
        stateTable[205][2] = 969;
        stateTable[205][3] = -1;
        stateTable[205][4] = -1;
        
        // State 206
        stateTable[206] = new short[5];
        // One group with head 1024 and third slot 971.
        stateTable[206][0] = 1024;
        stateTable[206][1] = 0;
        stateTable[206][2] = 971;
        stateTable[206][3] = -1;
        stateTable[206][4] = -1;
        
        // State 207
        stateTable[207] = new short[5];
        // One group with a -1 head and third slot 972.
        stateTable[207][0] = -1;
        stateTable[207][1] = -1;
        stateTable[207][2] = 972;
        stateTable[207][3] = -1;
        stateTable[207][4] = -1;
        
        // State 208
        stateTable[208] = new short[55];
        // Eleven groups with third slots 973 to 983 and heads 1024, 1027, 1024, 1, 1024, 1027,
        // 1027, 1, 1024, 1027, -1. The last group, at indexes 50 to 54, is the only -1-headed
        // group in this row.
        stateTable[208][0] = 1024;
        stateTable[208][1] = 0;
        stateTable[208][2] = 973;
        stateTable[208][3] = -1;
        stateTable[208][4] = -1;
        stateTable[208][5] = 1027;
        stateTable[208][6] = 0;
        stateTable[208][7] = 974;
        stateTable[208][8] = -1;
        stateTable[208][9] = -1;
        stateTable[208][10] = 1024;
        stateTable[208][11] = 0;
        stateTable[208][12] = 975;
        stateTable[208][13] = -1;
        stateTable[208][14] = -1;
        stateTable[208][15] = 1;
        stateTable[208][16] = 0;
        stateTable[208][17] = 976;
        stateTable[208][18] = -1;
        stateTable[208][19] = -1;
        stateTable[208][20] = 1024;
        stateTable[208][21] = 0;
        stateTable[208][22] = 977;
        stateTable[208][23] = -1;
        stateTable[208][24] = -1;
        stateTable[208][25] = 1027;
        stateTable[208][26] = 0;
        stateTable[208][27] = 978;
        stateTable[208][28] = -1;
        stateTable[208][29] = -1;
        stateTable[208][30] = 1027;
        stateTable[208][31] = 0;
        stateTable[208][32] = 979;
        stateTable[208][33] = -1;
        stateTable[208][34] = -1;
        stateTable[208][35] = 1;
        stateTable[208][36] = 0;
        stateTable[208][37] = 980;
        stateTable[208][38] = -1;
        stateTable[208][39] = -1;
        stateTable[208][40] = 1024;
        stateTable[208][41] = 0;
        stateTable[208][42] = 981;
        stateTable[208][43] = -1;
        stateTable[208][44] = -1;
        stateTable[208][45] = 1027;
        stateTable[208][46] = 0;
        stateTable[208][47] = 982;
        stateTable[208][48] = -1;
        stateTable[208][49] = -1;
        stateTable[208][50] = -1;
        stateTable[208][51] = -1;
        stateTable[208][52] = 983;
        stateTable[208][53] = -1;
        stateTable[208][54] = -1;
        
        // State 209
        stateTable[209] = new short[40];
        // Eight groups with heads -1, 1027, 1024, -1, 1, -1, 1, -1 and third slots 984 to 991.
        // From group 3 onward the heads alternate -1 and 1.
        stateTable[209][0] = -1;
        stateTable[209][1] = -1;
        stateTable[209][2] = 984;
        stateTable[209][3] = -1;
        stateTable[209][4] = -1;
        stateTable[209][5] = 1027;
        stateTable[209][6] = 0;
        stateTable[209][7] = 985;
        stateTable[209][8] = -1;
        stateTable[209][9] = -1;
        stateTable[209][10] = 1024;
        stateTable[209][11] = 0;
        stateTable[209][12] = 986;
        stateTable[209][13] = -1;
        stateTable[209][14] = -1;
        stateTable[209][15] = -1;
        stateTable[209][16] = -1;
        stateTable[209][17] = 987;
        stateTable[209][18] = -1;
        stateTable[209][19] = -1;
        stateTable[209][20] = 1;
        stateTable[209][21] = 0;
        stateTable[209][22] = 988;
        stateTable[209][23] = -1;
        stateTable[209][24] = -1;
        stateTable[209][25] = -1;
        stateTable[209][26] = -1;
        stateTable[209][27] = 989;
        stateTable[209][28] = -1;
        stateTable[209][29] = -1;
        stateTable[209][30] = 1;
        stateTable[209][31] = 0;
        stateTable[209][32] = 990;
        stateTable[209][33] = -1;
        stateTable[209][34] = -1;
        stateTable[209][35] = -1;
        stateTable[209][36] = -1;
        stateTable[209][37] = 991;
        stateTable[209][38] = -1;
        stateTable[209][39] = -1;
        
        // State 210
        stateTable[210] = new short[30];
        // Six groups with heads 1, -1, 1024, -1, 1024, -1 and third slots 992 to 997. Every
        // odd-numbered group has a -1 head.
        stateTable[210][0] = 1;
        stateTable[210][1] = 0;
        stateTable[210][2] = 992;
        stateTable[210][3] = -1;
        stateTable[210][4] = -1;
        stateTable[210][5] = -1;
        stateTable[210][6] = -1;
        stateTable[210][7] = 993;
        stateTable[210][8] = -1;
        stateTable[210][9] = -1;
        stateTable[210][10] = 1024;
        stateTable[210][11] = 0;
        stateTable[210][12] = 994;
        stateTable[210][13] = -1;
        stateTable[210][14] = -1;
        stateTable[210][15] = -1;
        stateTable[210][16] = -1;
        stateTable[210][17] = 995;
        stateTable[210][18] = -1;
        stateTable[210][19] = -1;
        stateTable[210][20] = 1024;
        stateTable[210][21] = 0;
        stateTable[210][22] = 996;
        stateTable[210][23] = -1;
        stateTable[210][24] = -1;
        stateTable[210][25] = -1;
        stateTable[210][26] = -1;
        stateTable[210][27] = 997;
        stateTable[210][28] = -1;
        stateTable[210][29] = -1;
        
        // State 211
        stateTable[211] = new short[35];
        // Seven groups whose heads cycle 1, 1027, 1024, with third slots 998 to 1004. Group 6
        // starts the cycle again with head 1.
        stateTable[211][0] = 1;
        stateTable[211][1] = 0;
        stateTable[211][2] = 998;
        stateTable[211][3] = -1;
        stateTable[211][4] = -1;
        stateTable[211][5] = 1027;
        stateTable[211][6] = 0;
        stateTable[211][7] = 999;
        stateTable[211][8] = -1;
        stateTable[211][9] = -1;
        stateTable[211][10] = 1024;
        stateTable[211][11] = 0;
        stateTable[211][12] = 1000;
        stateTable[211][13] = -1;
        stateTable[211][14] = -1;
        stateTable[211][15] = 1;
        stateTable[211][16] = 0;
        stateTable[211][17] = 1001;
        stateTable[211][18] = -1;
        stateTable[211][19] = -1;
        stateTable[211][20] = 1027;
        stateTable[211][21] = 0;
        stateTable[211][22] = 1002;
        stateTable[211][23] = -1;
        stateTable[211][24] = -1;
        stateTable[211][25] = 1024;
        stateTable[211][26] = 0;
        stateTable[211][27] = 1003;
        stateTable[211][28] = -1;
        stateTable[211][29] = -1;
        stateTable[211][30] = 1;
        stateTable[211][31] = 0;
        stateTable[211][32] = 1004;
        stateTable[211][33] = -1;
        stateTable[211][34] = -1;
        
        // State 212
        stateTable[212] = new short[10];
        // Two groups: head 1024 with 1007 and head 1027 with 1008.
        stateTable[212][0] = 1024;
        stateTable[212][1] = 0;
        stateTable[212][2] = 1007;
        stateTable[212][3] = -1;
        stateTable[212][4] = -1;
        stateTable[212][5] = 1027;
        stateTable[212][6] = 0;
        stateTable[212][7] = 1008;
        stateTable[212][8] = -1;
        stateTable[212][9] = -1;
        
        // State 213
        stateTable[213] = new short[50];
        // Ten groups with third slots 1009 to 1018. The heads cycle 1, 1024, 1027 for groups 0 to
        // 7, then group 8 has head 1 and group 9 head 1027.
        stateTable[213][0] = 1;
        stateTable[213][1] = 0;
        stateTable[213][2] = 1009;
        stateTable[213][3] = -1;
        stateTable[213][4] = -1;
        stateTable[213][5] = 1024;
        stateTable[213][6] = 0;
        stateTable[213][7] = 1010;
        stateTable[213][8] = -1;
        stateTable[213][9] = -1;
        stateTable[213][10] = 1027;
        stateTable[213][11] = 0;
        stateTable[213][12] = 1011;
        stateTable[213][13] = -1;
        stateTable[213][14] = -1;
        stateTable[213][15] = 1;
        stateTable[213][16] = 0;
        stateTable[213][17] = 1012;
        stateTable[213][18] = -1;
        stateTable[213][19] = -1;
        stateTable[213][20] = 1024;
        stateTable[213][21] = 0;
        stateTable[213][22] = 1013;
        stateTable[213][23] = -1;
        stateTable[213][24] = -1;
        stateTable[213][25] = 1027;
        stateTable[213][26] = 0;
        stateTable[213][27] = 1014;
        stateTable[213][28] = -1;
        stateTable[213][29] = -1;
        stateTable[213][30] = 1;
        stateTable[213][31] = 0;
        stateTable[213][32] = 1015;
        stateTable[213][33] = -1;
        stateTable[213][34] = -1;
        stateTable[213][35] = 1024;
        stateTable[213][36] = 0;
        stateTable[213][37] = 1016;
        stateTable[213][38] = -1;
        stateTable[213][39] = -1;
        stateTable[213][40] = 1;
        stateTable[213][41] = 0;
        stateTable[213][42] = 1017;
        stateTable[213][43] = -1;
        stateTable[213][44] = -1;
        stateTable[213][45] = 1027;
        stateTable[213][46] = 0;
        stateTable[213][47] = 1018;
        stateTable[213][48] = -1;
        stateTable[213][49] = -1;
        
        // State 214
        stateTable[214] = new short[5];
        // One group with head 1 and third slot 1019.
        stateTable[214][0] = 1;
        stateTable[214][1] = 0;
        stateTable[214][2] = 1019;
        stateTable[214][3] = -1;
        stateTable[214][4] = -1;
        
        // State 215
        stateTable[215] = new short[20];
        // Four groups with heads 1027, 1, 1024, 1 and third slots 1021 to 1024. The last third
        // slot is 1024, a number also used as a head, so an entry is read by its slot and not by
        // its value.
        stateTable[215][0] = 1027;
        stateTable[215][1] = 0;
        stateTable[215][2] = 1021;
        stateTable[215][3] = -1;
        stateTable[215][4] = -1;
        stateTable[215][5] = 1;
        stateTable[215][6] = 0;
        stateTable[215][7] = 1022;
        stateTable[215][8] = -1;
        stateTable[215][9] = -1;
        stateTable[215][10] = 1024;
        stateTable[215][11] = 0;
        stateTable[215][12] = 1023;
        stateTable[215][13] = -1;
        stateTable[215][14] = -1;
        stateTable[215][15] = 1;
        stateTable[215][16] = 0;
        stateTable[215][17] = 1024;
        stateTable[215][18] = -1;
        stateTable[215][19] = -1;
        
        // State 216
        stateTable[216] = new short[10];
        // Two groups: head 1027 with 1025 and head 1 with 1026.
        stateTable[216][0] = 1027;
        stateTable[216][1] = 0;
        stateTable[216][2] = 1025;
        stateTable[216][3] = -1;
        stateTable[216][4] = -1;
        stateTable[216][5] = 1;
        stateTable[216][6] = 0;
        stateTable[216][7] = 1026;
        stateTable[216][8] = -1;
        stateTable[216][9] = -1;
        
        // State 217
        stateTable[217] = new short[5];
        // A -1 head with third slot 1027, another number that also appears as a head in other
        // groups.
        stateTable[217][0] = -1;
        stateTable[217][1] = -1;
        stateTable[217][2] = 1027;
        stateTable[217][3] = -1;
        stateTable[217][4] = -1;
        
        // State 218
        stateTable[218] = new short[40];
        // Eight groups with third slots 1028 to 1035 and heads 4, 1, 1027, 1024, 4, 1027, 1, 1024.
        stateTable[218][0] = 4;
        stateTable[218][1] = 0;
        stateTable[218][2] = 1028;
        stateTable[218][3] = -1;
        stateTable[218][4] = -1;
        stateTable[218][5] = 1;
        stateTable[218][6] = 0;
        stateTable[218][7] = 1029;
        stateTable[218][8] = -1;
        stateTable[218][9] = -1;
        stateTable[218][10] = 1027;
        stateTable[218][11] = 0;
        stateTable[218][12] = 1030;
        stateTable[218][13] = -1;
        stateTable[218][14] = -1;
        stateTable[218][15] = 1024;
        stateTable[218][16] = 0;
        stateTable[218][17] = 1031;
        stateTable[218][18] = -1;
        stateTable[218][19] = -1;
        stateTable[218][20] = 4;
        stateTable[218][21] = 0;
        stateTable[218][22] = 1032;
        stateTable[218][23] = -1;
        stateTable[218][24] = -1;
        stateTable[218][25] = 1027;
        stateTable[218][26] = 0;
        stateTable[218][27] = 1033;
        stateTable[218][28] = -1;
        stateTable[218][29] = -1;
        stateTable[218][30] = 1;
        stateTable[218][31] = 0;
        stateTable[218][32] = 1034;
        stateTable[218][33] = -1;
        stateTable[218][34] = -1;
        stateTable[218][35] = 1024;
        stateTable[218][36] = 0;
        stateTable[218][37] = 1035;
        stateTable[218][38] = -1;
        stateTable[218][39] = -1;
        
        // State 219
        stateTable[219] = new short[5];
        // One group with head 4 and third slot 1036.
        stateTable[219][0] = 4;
        stateTable[219][1] = 0;
        stateTable[219][2] = 1036;
        stateTable[219][3] = -1;
        stateTable[219][4] = -1;
        
        // State 220
        stateTable[220] = new short[80];
        // Eighty entries make sixteen groups with third slots 1037 to 1052. The heads are 1, 1024,
        // 1027, -1, 1, -1, 1027, 1024, -1, 1024, 1027, -1, 1027, 1024, 1, -1. Five groups have -1
        // heads, and the row ends on one of them at index 75.
        stateTable[220][0] = 1;
        stateTable[220][1] = 0;
        stateTable[220][2] = 1037;
        stateTable[220][3] = -1;
        stateTable[220][4] = -1;
        stateTable[220][5] = 1024;
        stateTable[220][6] = 0;
        stateTable[220][7] = 1038;
        stateTable[220][8] = -1;
        stateTable[220][9] = -1;
        stateTable[220][10] = 1027;
        stateTable[220][11] = 0;
        stateTable[220][12] = 1039;
        stateTable[220][13] = -1;
        stateTable[220][14] = -1;
        stateTable[220][15] = -1;
        stateTable[220][16] = -1;
        stateTable[220][17] = 1040;
        stateTable[220][18] = -1;
        stateTable[220][19] = -1;
        stateTable[220][20] = 1;
        stateTable[220][21] = 0;
        stateTable[220][22] = 1041;
        stateTable[220][23] = -1;
        stateTable[220][24] = -1;
        stateTable[220][25] = -1;
        stateTable[220][26] = -1;
        stateTable[220][27] = 1042;
        stateTable[220][28] = -1;
        stateTable[220][29] = -1;
        stateTable[220][30] = 1027;
        stateTable[220][31] = 0;
        stateTable[220][32] = 1043;
        stateTable[220][33] = -1;
        stateTable[220][34] = -1;
        stateTable[220][35] = 1024;
        stateTable[220][36] = 0;
        stateTable[220][37] = 1044;
        stateTable[220][38] = -1;
        stateTable[220][39] = -1;
        stateTable[220][40] = -1;
        stateTable[220][41] = -1;
        stateTable[220][42] = 1045;
        stateTable[220][43] = -1;
        stateTable[220][44] = -1;
        stateTable[220][45] = 1024;
        stateTable[220][46] = 0;
        stateTable[220][47] = 1046;
        stateTable[220][48] = -1;
        stateTable[220][49] = -1;
        stateTable[220][50] = 1027;
        stateTable[220][51] = 0;
        stateTable[220][52] = 1047;
        stateTable[220][53] = -1;
        stateTable[220][54] = -1;
        stateTable[220][55] = -1;
        stateTable[220][56] = -1;
        stateTable[220][57] = 1048;
        stateTable[220][58] = -1;
        stateTable[220][59] = -1;
        stateTable[220][60] = 1027;
        stateTable[220][61] = 0;
        stateTable[220][62] = 1049;
        stateTable[220][63] = -1;
        stateTable[220][64] = -1;
        stateTable[220][65] = 1024;
        stateTable[220][66] = 0;
        stateTable[220][67] = 1050;
        stateTable[220][68] = -1;
        stateTable[220][69] = -1;
        stateTable[220][70] = 1;
        stateTable[220][71] = 0;
        stateTable[220][72] = 1051;
        stateTable[220][73] = -1;
        stateTable[220][74] = -1;
        stateTable[220][75] = -1;
        stateTable[220][76] = -1;
        stateTable[220][77] = 1052;
        stateTable[220][78] = -1;
        stateTable[220][79] = -1;
        
        // State 221
        stateTable[221] = new short[5];
        // One group with a -1 head and third slot 1054.
        stateTable[221][0] = -1;
        stateTable[221][1] = -1;
        stateTable[221][2] = 1054;
        stateTable[221][3] = -1;
        stateTable[221][4] = -1;
        
        // State 222
        stateTable[222] = new short[15];
        // Three groups with heads -1, 1024, -1 and third slots 1059 to 1061.
        stateTable[222][0] = -1;
        stateTable[222][1] = -1;
        stateTable[222][2] = 1059;
        stateTable[222][3] = -1;
        stateTable[222][4] = -1;
        stateTable[222][5] = 1024;
        stateTable[222][6] = 0;
        stateTable[222][7] = 1060;
        stateTable[222][8] = -1;
        stateTable[222][9] = -1;
        stateTable[222][10] = -1;
        stateTable[222][11] = -1;
        stateTable[222][12] = 1061;
        stateTable[222][13] = -1;
        stateTable[222][14] = -1;
        
        // State 223
        stateTable[223] = new short[5];
        // One group with a -1 head and third slot 1062.
        stateTable[223][0] = -1;
        stateTable[223][1] = -1;
        stateTable[223][2] = 1062;
        stateTable[223][3] = -1;
        stateTable[223][4] = -1;
        
        // State 224
        stateTable[224] = new short[5];
        // One group with head 1 and third slot 1063.
        stateTable[224][0] = 1;
        stateTable[224][1] = 0;
        stateTable[224][2] = 1063;
        stateTable[224][3] = -1;
        stateTable[224][4] = -1;
        
        // State 225
        stateTable[225] = new short[85];
        // Eighty-five entries make seventeen groups with third slots 1064 to 1080. The heads are
        // 1024, 1027, 1024, 1, 1024, 1027, 1024, 1, 1027, 1024, 1, 1024, 1, -1, 1027, 1024, 1024.
        // The only -1 head is group 13, read from index 65.
        stateTable[225][0] = 1024;
        stateTable[225][1] = 0;
        stateTable[225][2] = 1064;
        stateTable[225][3] = -1;
        stateTable[225][4] = -1;
        stateTable[225][5] = 1027;
        stateTable[225][6] = 0;
        stateTable[225][7] = 1065;
        stateTable[225][8] = -1;
        stateTable[225][9] = -1;
        stateTable[225][10] = 1024;
        stateTable[225][11] = 0;
        stateTable[225][12] = 1066;
        stateTable[225][13] = -1;
        stateTable[225][14] = -1;
        stateTable[225][15] = 1;
        stateTable[225][16] = 0;
        stateTable[225][17] = 1067;
        stateTable[225][18] = -1;
        stateTable[225][19] = -1;
        stateTable[225][20] = 1024;
        stateTable[225][21] = 0;
        stateTable[225][22] = 1068;
        stateTable[225][23] = -1;
        stateTable[225][24] = -1;
        stateTable[225][25] = 1027;
        stateTable[225][26] = 0;
        stateTable[225][27] = 1069;
        stateTable[225][28] = -1;
        stateTable[225][29] = -1;
        stateTable[225][30] = 1024;
        stateTable[225][31] = 0;
        stateTable[225][32] = 1070;
        stateTable[225][33] = -1;
        stateTable[225][34] = -1;
        stateTable[225][35] = 1;
        stateTable[225][36] = 0;
        stateTable[225][37] = 1071;
        stateTable[225][38] = -1;
        stateTable[225][39] = -1;
        stateTable[225][40] = 1027;
        stateTable[225][41] = 0;
        stateTable[225][42] = 1072;
        stateTable[225][43] = -1;
        stateTable[225][44] = -1;
        stateTable[225][45] = 1024;
        stateTable[225][46] = 0;
        stateTable[225][47] = 1073;
        stateTable[225][48] = -1;
        stateTable[225][49] = -1;
        stateTable[225][50] = 1;
        stateTable[225][51] = 0;
        stateTable[225][52] = 1074;
        stateTable[225][53] = -1;
        stateTable[225][54] = -1;
        stateTable[225][55] = 1024;
        stateTable[225][56] = 0;
        stateTable[225][57] = 1075;
        stateTable[225][58] = -1;
        stateTable[225][59] = -1;
        stateTable[225][60] = 1;
        stateTable[225][61] = 0;
        stateTable[225][62] = 1076;
        stateTable[225][63] = -1;
        stateTable[225][64] = -1;
        stateTable[225][65] = -1;
        stateTable[225][66] = -1;
        stateTable[225][67] = 1077;
        stateTable[225][68] = -1;
        stateTable[225][69] = -1;
        stateTable[225][70] = 1027;
        stateTable[225][71] = 0;
        stateTable[225][72] = 1078;
        stateTable[225][73] = -1;
        stateTable[225][74] = -1;
        stateTable[225][75] = 1024;
        stateTable[225][76] = 0;
        stateTable[225][77] = 1079;
        stateTable[225][78] = -1;
        stateTable[225][79] = -1;
        stateTable[225][80] = 1024;
        stateTable[225][81] = 0;
        stateTable[225][82] = 1080;
        stateTable[225][83] = -1;
        stateTable[225][84] = -1;
        
        // State 226
        stateTable[226] = new short[5];
        // One group with head 1027 and third slot 1081.
        stateTable[226][0] = 1027;
        stateTable[226][1] = 0;
        stateTable[226][2] = 1081;
        stateTable[226][3] = -1;
        stateTable[226][4] = -1;
        
        // State 227
        stateTable[227] = new short[5];
        // One group with a -1 head and third slot 1084.
        stateTable[227][0] = -1;
        stateTable[227][1] = -1;
        stateTable[227][2] = 1084;
        stateTable[227][3] = -1;
        stateTable[227][4] = -1;
        
        // State 228
        stateTable[228] = new short[55];
        // Eleven groups with third slots 1091 to 1101 and heads 1027, 1024, 1027, 1024, -1, 1027,
        // -1, -1, 1024, 1027, -1.
        stateTable[228][0] = 1027;
        stateTable[228][1] = 0;
        stateTable[228][2] = 1091;
        stateTable[228][3] = -1;
        stateTable[228][4] = -1;
        stateTable[228][5] = 1024;
        stateTable[228][6] = 0;
        stateTable[228][7] = 1092;
        stateTable[228][8] = -1;
        stateTable[228][9] = -1;
        stateTable[228][10] = 1027;
        stateTable[228][11] = 0;
        stateTable[228][12] = 1093;
        stateTable[228][13] = -1;
        stateTable[228][14] = -1;
        stateTable[228][15] = 1024;
        stateTable[228][16] = 0;
        stateTable[228][17] = 1094;
        stateTable[228][18] = -1;
        stateTable[228][19] = -1;
        stateTable[228][20] = -1;
        stateTable[228][21] = -1;
        stateTable[228][22] = 1095;
        stateTable[228][23] = -1;
        stateTable[228][24] = -1;
        stateTable[228][25] = 1027;
        stateTable[228][26] = 0;
        stateTable[228][27] = 1096;
        stateTable[228][28] = -1;
        stateTable[228][29] = -1;
        stateTable[228][30] = -1;
        stateTable[228][31] = -1;
        stateTable[228][32] = 1097;
        stateTable[228][33] = -1;
        stateTable[228][34] = -1;
        stateTable[228][35] = -1;
        stateTable[228][36] = -1;
        stateTable[228][37] = 1098;
        stateTable[228][38] = -1;
        stateTable[228][39] = -1;
        stateTable[228][40] = 1024;
        stateTable[228][41] = 0;
        stateTable[228][42] = 1099;
        stateTable[228][43] = -1;
        stateTable[228][44] = -1;
        stateTable[228][45] = 1027;
        stateTable[228][46] = 0;
        stateTable[228][47] = 1100;
        stateTable[228][48] = -1;
        stateTable[228][49] = -1;
        stateTable[228][50] = -1;
        stateTable[228][51] = -1;
        stateTable[228][52] = 1101;
        stateTable[228][53] = -1;
        stateTable[228][54] = -1;
        
        // State 229
        stateTable[229] = new short[10];
        // Two groups: head 1027 with 1102 and head 1024 with 1103.
        stateTable[229][0] = 1027;
        stateTable[229][1] = 0;
        stateTable[229][2] = 1102;
        stateTable[229][3] = -1;
        stateTable[229][4] = -1;
        stateTable[229][5] = 1024;
        stateTable[229][6] = 0;
        stateTable[229][7] = 1103;
        stateTable[229][8] = -1;
        stateTable[229][9] = -1;
        
        // State 230
        stateTable[230] = new short[10];
        // Two -1-headed groups with third slots 1104 and 1105.
        stateTable[230][0] = -1;
        stateTable[230][1] = -1;
        stateTable[230][2] = 1104;
        stateTable[230][3] = -1;
        stateTable[230][4] = -1;
        stateTable[230][5] = -1;
        stateTable[230][6] = -1;
        stateTable[230][7] = 1105;
        stateTable[230][8] = -1;
        stateTable[230][9] = -1;
        
        // State 231
        stateTable[231] = new short[30];
        // Six groups with heads 1024, -1, 1024, -1, 1027, -1 and third slots 1085 to 1090. Every
        // odd-numbered group has a -1 head.
        stateTable[231][0] = 1024;
        stateTable[231][1] = 0;
        stateTable[231][2] = 1085;
        stateTable[231][3] = -1;
        stateTable[231][4] = -1;
        stateTable[231][5] = -1;
        stateTable[231][6] = -1;
        stateTable[231][7] = 1086;
        stateTable[231][8] = -1;
        stateTable[231][9] = -1;
        stateTable[231][10] = 1024;
        stateTable[231][11] = 0;
        stateTable[231][12] = 1087;
        stateTable[231][13] = -1;
        stateTable[231][14] = -1;
        stateTable[231][15] = -1;
        stateTable[231][16] = -1;
        stateTable[231][17] = 1088;
        stateTable[231][18] = -1;
        stateTable[231][19] = -1;
        stateTable[231][20] = 1027;
        stateTable[231][21] = 0;
        stateTable[231][22] = 1089;
        stateTable[231][23] = -1;
        stateTable[231][24] = -1;
        stateTable[231][25] = -1;
        stateTable[231][26] = -1;
        stateTable[231][27] = 1090;
        stateTable[231][28] = -1;
        stateTable[231][29] = -1;
        
        // State 232
        stateTable[232] = new short[20];
        // The last row, index 232, has four groups with heads 1, 1027, 1024, -1 and third slots
        // 1055 to 1058.
        stateTable[232][0] = 1;
        stateTable[232][1] = 0;
        stateTable[232][2] = 1055;
        stateTable[232][3] = -1;
        stateTable[232][4] = -1;
        stateTable[232][5] = 1027;
        stateTable[232][6] = 0;
        stateTable[232][7] = 1056;
        stateTable[232][8] = -1;
        stateTable[232][9] = -1;
        stateTable[232][10] = 1024;
        stateTable[232][11] = 0;
        stateTable[232][12] = 1057;
        stateTable[232][13] = -1;
        stateTable[232][14] = -1;
        stateTable[232][15] = -1;
        stateTable[232][16] = -1;
        stateTable[232][17] = 1058;
        stateTable[232][18] = -1;
        stateTable[232][19] = -1;
        
        // By this point all 233 rows have been set and none is left null. Rows 35 and 53 are empty
        // arrays rather than null, so reading their length gives 0 instead of throwing
        // NullPointerException.
        return stateTable;
    }
    
    /**
     * The table is built once, when the class is initialized. The JVM runs static initializers
     * under its class-initialization lock, so every thread that reads this field sees the complete
     * table. The field is final but the arrays are not, so a store into any row through this field
     * changes the table for every reader.
     */
    public static final short[][] stateTable = buildStateTable();
    
}
