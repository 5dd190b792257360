/*
 * Number, generation and offset triple; one constructor zeroes all three, the other copies them
 * from another ObjectRef.
 */
package Snow;

class ObjectRef
{
    int number;
    int generation;
    int offset;

    ObjectRef()
    {
        number = 0;
        generation = 0;
        offset = 0;
    }
    
    ObjectRef(ObjectRef that)
    {
        this.number = that.number;
        this.generation = that.generation;
        this.offset = that.offset;
    }

};
