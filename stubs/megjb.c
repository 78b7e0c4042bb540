/* Stand-in for the JD pay native library libmegjb.so: MyApplication only loads it; no symbol is called. */
