/*
 * Holds one trivia question with its duration, text, sort order and answers, and converts it to
 * and from kotlinx.serialization formats. $serializer maps the fields to elements 0–4 under the
 * keys id, duration, question, sortOrder and answers, with answers handled as an
 * ArrayListSerializer over TriviaQuizAnswerDto.$serializer. Decoding reads in fixed order or by
 * index, ORing one bit per element into a mask that the constructor checks, so all five keys are
 * required, though every value but id may be null. TriviaQuizDto's serializer uses this class's
 * $serializer for each entry of its questions list.
 */
package com.torsano.remote.dtos;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class TriviaQuizQuestionDto {
  public final String questionId;
  /**
   * Wire key "duration"; a nullable Long read through LongSerializer, with no unit fixed by this
   * class.
   */
  public final Long duration;
  /**
   * Wire key "question", not questionText.
   */
  public final String questionText;
  public final Integer sortOrder;
  /**
   * Raw List holding TriviaQuizAnswerDto objects after decoding, or null if the input sent null.
   */
  public final List answers;
  public static final TriviaQuizQuestionDto.Companion Companion = new TriviaQuizQuestionDto.Companion();

  // seenFields holds one bit per serialized field; every field is required.
  public TriviaQuizQuestionDto(int seenFields, String questionId, Long duration, String questionText, Integer sortOrder, List answers) {
    // Checked in element order, each field set just after its bit passes; seenFields 15 (1+2+4+8)
    // fills the first four fields, then fails at 0x10 with MissingFieldException("answers").
    if ((seenFields & 1) == 0) {
      throw new MissingFieldException("id");
    }
    this.questionId = questionId;
    if ((seenFields & 2) == 0) {
      throw new MissingFieldException("duration");
    }
    this.duration = duration;
    if ((seenFields & 4) == 0) {
      throw new MissingFieldException("question");
    }
    this.questionText = questionText;
    if ((seenFields & 8) == 0) {
      throw new MissingFieldException("sortOrder");
    }
    this.sortOrder = sortOrder;
    if ((seenFields & 0x10) == 0) {
      throw new MissingFieldException("answers");
    }
    this.answers = answers;
  }

  public final String getQuestionId() {
    return this.questionId;
  }

  public final List getAnswers() {
    return this.answers;
  }

  public final Integer getSortOrder() {
    return this.sortOrder;
  }

  public final String getQuestionText() {
    return this.questionText;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TriviaQuizQuestionDto)) {
      return false;
    }
    TriviaQuizQuestionDto dto = (TriviaQuizQuestionDto) other;
    // Five-field null-aware comparison; answers lists match entry by entry through
    // TriviaQuizAnswerDto.equals.
    return Intrinsics.areEqual(this.questionId, dto.questionId)
        && Intrinsics.areEqual(this.duration, dto.duration)
        && Intrinsics.areEqual(this.questionText, dto.questionText)
        && Intrinsics.areEqual(this.sortOrder, dto.sortOrder)
        && Intrinsics.areEqual(this.answers, dto.answers);
  }

  @Override
  public final int hashCode() {
    // Starts from questionId directly, then mixes in the four nullable fields, 0 for null,
    // multiplying by 31 each time.
    int result = this.questionId.hashCode();
    result = result * 31 + (this.duration == null ? 0 : this.duration.hashCode());
    result = result * 31 + (this.questionText == null ? 0 : this.questionText.hashCode());
    result = result * 31 + (this.sortOrder == null ? 0 : this.sortOrder.hashCode());
    result = result * 31 + (this.answers == null ? 0 : this.answers.hashCode());
    return result;
  }

  @Override
  public final String toString() {
    // Printed with the wire keys; answers shows each answer's own toString.
    return "TriviaQuizQuestionDto(id=" + this.questionId + ", duration=" + this.duration
        + ", question=" + this.questionText + ", sortOrder=" + this.sortOrder
        + ", answers=" + this.answers + ")";
  }

  public static final class $serializer implements GeneratedSerializer<TriviaQuizQuestionDto> {
    public static final TriviaQuizQuestionDto.$serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    private $serializer() {
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Five entries in element order; only id is non-nullable, and the last wraps the answer list
      // serializer.
      KSerializer<?>[] serializers = new KSerializer[]{
          StringSerializer.INSTANCE,
          BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE),
          BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
          BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
          BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(TriviaQuizAnswerDto.$serializer.INSTANCE))};
      return serializers;
    }

    @Override
    public TriviaQuizQuestionDto deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeDecoder composite = decoder.beginStructure(descriptor);
      boolean reading = true;
      List answers = null;
      int seenFields = 0;
      Integer sortOrder;
      String questionText;
      Long duration;
      String questionId;
      // Sequential input carries all five elements in order, so the mask is set to 31, binary
      // 11111, in one step.
      if(composite.decodeSequentially()) {
        // All elements come in declaration order.
        questionId = composite.decodeStringElement(descriptor, 0);
        duration = composite.decodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, null);
        questionText = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, null);
        sortOrder = composite.decodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, null);
        // Each answer entry is decoded by TriviaQuizAnswerDto.$serializer, so a missing key inside
        // any answer fails there before this question is built.
        answers = composite.decodeNullableSerializableElement(descriptor, 4, new ArrayListSerializer<>(TriviaQuizAnswerDto.$serializer.INSTANCE), null);
        seenFields = 31;
      } else {
        // Null starting values remain for any key never seen, and the constructor then throws for
        // the first one missing.
        sortOrder = null;
        questionText = null;
        duration = null;
        questionId = null;

        while(reading) {
          // Gives the index of the next element in the input, or -1 when the structure ends.
          int index = composite.decodeElementIndex(descriptor);
          switch(index) {
          case -1:
            reading = false;
            break;
          case 0:
            questionId = composite.decodeStringElement(descriptor, 0);
            seenFields |= 1;
            break;
          case 1:
            // Reusing the current value as the previous one means a repeated key is decoded again;
            // the bit stays set.
            duration = composite.decodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, duration);
            seenFields |= 2;
            break;
          case 2:
            questionText = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, questionText);
            seenFields |= 4;
            break;
          case 3:
            sortOrder = composite.decodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, sortOrder);
            seenFields |= 8;
            break;
          case 4:
            answers = composite.decodeNullableSerializableElement(descriptor, 4, new ArrayListSerializer<>(TriviaQuizAnswerDto.$serializer.INSTANCE), answers);
            // 16 is the same bit the constructor tests as 0x10.
            seenFields |= 16;
            break;
          default:
            // Unknown indices throw rather than being skipped.
            throw new UnknownFieldException(index);
          }
        }
      }

      // Closes the structure opened by beginStructure before the mask is checked.
      composite.endStructure(descriptor);
      return new TriviaQuizQuestionDto(seenFields, questionId, duration, questionText, sortOrder, answers);
    }

    @Override
    public void serialize(Encoder encoder, TriviaQuizQuestionDto value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeEncoder composite = encoder.beginStructure(descriptor);
      // Writes all five elements in index order, with null handling for elements 1–4 left to the
      // encoder.
      composite.encodeStringElement(descriptor, 0, value.questionId);
      composite.encodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, value.duration);
      composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.questionText);
      composite.encodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, value.sortOrder);
      // Cast to the raw KSerializer so the raw answers List matches the serializer's parameter
      // type.
      composite.encodeNullableSerializableElement(descriptor, 4, (KSerializer) new ArrayListSerializer<>(TriviaQuizAnswerDto.$serializer.INSTANCE), value.answers);
      composite.endStructure(descriptor);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    static {
      TriviaQuizQuestionDto.$serializer serializer = new TriviaQuizQuestionDto.$serializer();
      INSTANCE = serializer;
      // Five elements whose indices follow addElement call order; these must match the case
      // numbers, mask bits and childSerializers order.
      PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.TriviaQuizQuestionDto", serializer, 5);
      classDescriptor.addElement("id", false);
      classDescriptor.addElement("duration", false);
      classDescriptor.addElement("question", false);
      classDescriptor.addElement("sortOrder", false);
      classDescriptor.addElement("answers", false);
      descriptor = classDescriptor;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
  }

  public static final class Companion {
    public final KSerializer<TriviaQuizQuestionDto> serializer() {
      // Returns the singleton that TriviaQuizDto also references for its question list.
      return TriviaQuizQuestionDto.$serializer.INSTANCE;
    }
  }
}
