/*
 * Mutable holder of four fields; a new one starts with count one and the rest zero, or copies
 * every field of another.
 */
package Snow;

class DecoderState {
	int count;
	byte value;
	int pos;
	byte flag;

	DecoderState(){
	   this.count = 1;
	   this.value = 0;
	   this.pos = 0;
	   this.flag = 0;
	}

	DecoderState(DecoderState ds){
	   this.count = ds.count;
	   this.value = ds.value;
	   this.pos   = ds.pos;
	   this.flag  = ds.flag;
	}
}
